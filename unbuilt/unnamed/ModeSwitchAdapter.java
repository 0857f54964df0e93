/*
 * Adapts one class to five callback interfaces, with the byte variant choosing what each method
 * does. applyTransfer maps a double through a transfer curve: variants 9 and 10 are computed
 * inline, and the rest delegate to ColorTransfers. apply converts between values: variant 17 packs
 * a Caption into a Bundle and 16 unpacks one, both using the same keys and span type codes 1 to 4.
 * Variants 3, 18 and the default read a single value out. notifyListener only checks the
 * listener's type, and cancel does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.contentcapture.ContentCaptureSession;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Objects;

public final class ModeSwitchAdapter implements DoubleCurve, ValueMapper, ListenerCall, CancelHook, SharedCallback {
    /**
     * Each instance serves one role, fixed at construction. A variant that no switch names falls
     * into the default branch of every method.
     */
    public final byte variant;

    /**
     * The arguments are ignored and the variant is always 29, which matches no case label, so
     * every method takes its default branch.
     */
    public ModeSwitchAdapter(StateSnapshot snapshot, int first, int second, boolean flag) {
        this.variant = (byte) 29;
    }

    public ModeSwitchAdapter(byte variant) {
        this.variant = variant;
    }

    /**
     * This is an unchecked cast, so any other type throws ClassCastException at this point.
     */
    public static ContentCaptureSession asContentCaptureSession(Object o) {
        return (ContentCaptureSession) o;
    }

    /**
     * Variants 9 and 10 are exact inverses: 9 takes the 1/2.4 power, shifts by 0.0521… and scales
     * by 1/0.9478…, and 10 undoes those steps in reverse order. Both divide or multiply by the
     * same linear-segment factor near zero.
     */
    @Override
    public double applyTransfer(double x) {
        switch (variant) {
            case 9: {
                double magnitude;
                // The curve is computed on the magnitude and the sign is restored at the end, so
                // the mapping is odd-symmetric and negative inputs are mirrored rather than
                // rejected.
                if (x < 0.0D) {
                    magnitude = -x;
                } else {
                    magnitude = x;
                }
                // Below the threshold a straight line is used instead of the power curve. For
                // example, 0.001 becomes 0.001 / 0.0774 ≈ 0.0129.
                if (magnitude >= 0.0031308049535603718D) {
                    magnitude = Math.pow(magnitude, 0.4166666666666667D);
                    magnitude = magnitude - 0.05213270142180095D;
                    magnitude = magnitude / 0.9478672985781991D;
                } else {
                    magnitude /= 0.07739938080495357D;
                }
                return Math.copySign(magnitude, x);
            }
            // Worked example: x = -0.5 gives magnitude 0.5, which is above 0.04045. Then
            // 0.9479·0.5 + 0.0521 ≈ 0.5261, and 0.5261^2.4 ≈ 0.2141, so the result is -0.2141.
            case 10: {
                double magnitude;
                if (x < 0.0D) {
                    magnitude = -x;
                } else {
                    magnitude = x;
                }
                if (magnitude >= 0.04045D) {
                    magnitude = 0.9478672985781991D * magnitude + 0.05213270142180095D;
                    magnitude = Math.pow(magnitude, 2.4D);
                } else {
                    magnitude *= 0.07739938080495357D;
                }
                return Math.copySign(magnitude, x);
            }
            // Variants 11 and 12 apply the encode and decode forms of one parameter set. Variant
            // 13 and every other value apply the encode and decode forms of the alternate set.
            case 11: {
                float[] reference = ColorTransfers.referenceTable;
                return ColorTransfers.encodeCurve(ColorTransfers.curveParams, x);
            }
            case 12: {
                float[] reference = ColorTransfers.referenceTable;
                return ColorTransfers.decodeCurve(ColorTransfers.curveParams, x);
            }
            case 13: {
                float[] reference = ColorTransfers.referenceTable;
                return ColorTransfers.encodeAltCurve(ColorTransfers.altCurveParams, x);
            }
            default: {
                float[] reference = ColorTransfers.referenceTable;
                return ColorTransfers.decodeAltCurve(ColorTransfers.altCurveParams, x);
            }
        }
    }

    /**
     * Each branch casts value to the type it expects, so passing the wrong type throws
     * ClassCastException.
     */
    @Override
    public Object apply(Object value) {
        switch (variant) {
            case 3: {
                NamedNode node = (NamedNode) value;
                // getClass here throws NullPointerException on a null node before the name is
                // read.
                node.getClass();
                return node.getClass().getSimpleName();
            }
            // Rebuilds a Caption from a Bundle written by variant 17. Each field falls back to a
            // marker value or default when its key is missing.
            case 16: {
                Bundle bundle = (Bundle) value;
                CharSequence text = bundle.getCharSequence(Caption.KEY_TEXT);
                if (text != null) {
                    // With no span list the text stays as read, plain or already spanned. With a
                    // list, the text is copied into a SpannableString and each entry is
                    // reattached.
                    ArrayList spanBundles = bundle.getParcelableArrayList(Caption.KEY_SPANS);
                    if (spanBundles != null) {
                        SpannableString spannable = SpannableString.valueOf(text);
                        text = spannable;
                        int count = spanBundles.size();
                        int index = 0;
                        while (index < count) {
                            Object element = spanBundles.get(index);
                            index++;
                            Bundle spanBundle = (Bundle) element;
                            int start = spanBundle.getInt(SpanBundle.KEY_START);
                            int end = spanBundle.getInt(SpanBundle.KEY_END);
                            int flags = spanBundle.getInt(SpanBundle.KEY_FLAGS);
                            // A missing type key yields -1, and any code outside 1 to 4 is skipped
                            // by the continue below, so unknown span kinds are dropped silently.
                            int type = spanBundle.getInt(SpanBundle.KEY_TYPE, -1);
                            BaseBundle params = spanBundle.getBundle(SpanBundle.KEY_PARAMS);
                            // Codes match variant 17: 1 is LabelSpan, 2 is MarkSpan, 3 is
                            // MarkerSpan and 4 is NameSpan.
                            if (type != 1) {
                                if (type != 2) {
                                    if (type != 3) {
                                        if (type != 4) {
                                            continue;
                                        }
                                        // Types 1, 2 and 4 need the params bundle, and a null
                                        // params throws NullPointerException. The required name
                                        // string is checked the same way.
                                        params.getClass();
                                        spannable.setSpan(new NameSpan(Objects.requireNonNull(params.getString(NameSpan.KEY_NAME))),
                                                start, end, flags);
                                        continue;
                                    }
                                    // MarkerSpan carries no parameters, so params is not read for
                                    // type 3.
                                    spannable.setSpan(new MarkerSpan(), start, end, flags);
                                    continue;
                                }
                                params.getClass();
                                spannable.setSpan(new MarkSpan(params.getInt(MarkSpan.KEY_SHAPE), params.getInt(MarkSpan.KEY_FILL),
                                        params.getInt(MarkSpan.KEY_POSITION)), start, end, flags);
                                continue;
                            }
                            params.getClass();
                            spannable.setSpan(new LabelSpan(Objects.requireNonNull(params.getString(LabelSpan.KEY_LABEL)),
                                    params.getInt(LabelSpan.KEY_POSITION)), start, end, flags);
                        }
                    }
                } else {
                    text = null;
                }
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_ALIGNMENT);
                if (alignment == null) {
                    alignment = null;
                }
                Layout.Alignment secondaryAlignment = (Layout.Alignment) bundle.getSerializable(Caption.KEY_SECONDARY_ALIGNMENT);
                if (secondaryAlignment == null) {
                    secondaryAlignment = null;
                }
                // A Bitmap stored directly is preferred; otherwise encoded bytes are decoded.
                // Whenever a bitmap source is present the text is discarded, so a caption carries
                // either text or an image.
                Bitmap bitmap = (Bitmap) bundle.getParcelable(Caption.KEY_BITMAP);
                if (bitmap == null) {
                    byte[] bytes = bundle.getByteArray(Caption.KEY_BITMAP_BYTES);
                    if (bytes == null) {
                        bitmap = null;
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // The text is cleared even if decodeByteArray returns null for unreadable
                        // bytes, which leaves both text and bitmap null.
                        text = null;
                    }
                } else {
                    text = null;
                }
                // Negative Float.MAX_VALUE and Integer.MIN_VALUE mark fields as unset for Caption.
                float unsetFloat = -3.4028235E38F;
                int unsetInt = Integer.MIN_VALUE;
                float line;
                int lineType;
                // The line and its type are taken only as a pair. If either key is missing, both
                // fall back to unset.
                if (bundle.containsKey(Caption.KEY_LINE) && bundle.containsKey(Caption.KEY_LINE_TYPE)) {
                    line = bundle.getFloat(Caption.KEY_LINE);
                    lineType = bundle.getInt(Caption.KEY_LINE_TYPE);
                } else {
                    line = unsetFloat;
                    lineType = unsetInt;
                }
                int lineAnchor;
                if (bundle.containsKey(Caption.KEY_LINE_ANCHOR)) {
                    lineAnchor = bundle.getInt(Caption.KEY_LINE_ANCHOR);
                } else {
                    lineAnchor = unsetInt;
                }
                float position;
                if (bundle.containsKey(Caption.KEY_POSITION)) {
                    position = bundle.getFloat(Caption.KEY_POSITION);
                } else {
                    position = unsetFloat;
                }
                int positionAnchor;
                if (bundle.containsKey(Caption.KEY_POSITION_ANCHOR)) {
                    positionAnchor = bundle.getInt(Caption.KEY_POSITION_ANCHOR);
                } else {
                    positionAnchor = unsetInt;
                }
                int sizeType;
                float textSize;
                // The text size and its type are likewise taken only together.
                if (bundle.containsKey(Caption.KEY_TEXT_SIZE) && bundle.containsKey(Caption.KEY_SIZE_TYPE)) {
                    textSize = bundle.getFloat(Caption.KEY_TEXT_SIZE);
                    sizeType = bundle.getInt(Caption.KEY_SIZE_TYPE);
                } else {
                    sizeType = unsetInt;
                    textSize = unsetFloat;
                }
                float size;
                if (bundle.containsKey(Caption.KEY_SIZE)) {
                    size = bundle.getFloat(Caption.KEY_SIZE);
                } else {
                    size = unsetFloat;
                }
                float bitmapHeight;
                if (bundle.containsKey(Caption.KEY_BITMAP_HEIGHT)) {
                    bitmapHeight = bundle.getFloat(Caption.KEY_BITMAP_HEIGHT);
                } else {
                    bitmapHeight = unsetFloat;
                }
                int color;
                boolean hasColor;
                // Without a color key the fallback color is kept, but it is never reported as set.
                if (bundle.containsKey(Caption.KEY_COLOR)) {
                    color = bundle.getInt(Caption.KEY_COLOR);
                    hasColor = true;
                } else {
                    color = -16777216;
                    hasColor = false;
                }
                boolean colorSet;
                // colorSet is true only when the stored flag is true and a color key exists. A
                // true flag with no color still yields false.
                if (bundle.getBoolean(Caption.KEY_COLOR_SET, false)) {
                    colorSet = hasColor;
                } else {
                    colorSet = false;
                }
                int verticalType;
                if (bundle.containsKey(Caption.KEY_VERTICAL_TYPE)) {
                    verticalType = bundle.getInt(Caption.KEY_VERTICAL_TYPE);
                } else {
                    verticalType = unsetInt;
                }
                float shear;
                if (bundle.containsKey(Caption.KEY_SHEAR)) {
                    shear = bundle.getFloat(Caption.KEY_SHEAR);
                } else {
                    // Unlike the other numeric fields, shear and order default to 0 rather than to
                    // the unset markers.
                    shear = 0.0F;
                }
                int order;
                if (bundle.containsKey(Caption.KEY_ORDER)) {
                    order = bundle.getInt(Caption.KEY_ORDER);
                } else {
                    order = 0;
                }
                return new Caption(text, alignment, secondaryAlignment, bitmap, line, lineType, lineAnchor, position,
                        positionAnchor, sizeType, textSize, size, bitmapHeight, colorSet, color, verticalType, shear, order);
            }
            // Packs a Caption into a Bundle that variant 16 can read back.
            case 17: {
                Caption caption = (Caption) value;
                Bitmap bitmap = caption.bitmap;
                Bundle bundle = new Bundle();
                CharSequence text = caption.text;
                if (text != null) {
                    bundle.putCharSequence(Caption.KEY_TEXT, text);
                    if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        String startKey = SpanBundle.KEY_START;
                        ArrayList spanBundles = new ArrayList();
                        // Spans are collected class by class in a fixed order, so the list holds
                        // all LabelSpans first, then MarkSpans, MarkerSpans and NameSpans, not
                        // their order in the text.
                        for (LabelSpan span : spanned.getSpans(0, spanned.length(), LabelSpan.class)) {
                            span.getClass();
                            Bundle params = new Bundle();
                            params.putString(LabelSpan.KEY_LABEL, span.label);
                            params.putInt(LabelSpan.KEY_POSITION, span.position);
                            spanBundles.add(SpanBundle.bundleSpan(spanned, span, 1, params));
                        }
                        for (MarkSpan span : spanned.getSpans(0, spanned.length(), MarkSpan.class)) {
                            span.getClass();
                            Bundle params = new Bundle();
                            params.putInt(MarkSpan.KEY_SHAPE, span.shape);
                            params.putInt(MarkSpan.KEY_FILL, span.fill);
                            params.putInt(MarkSpan.KEY_POSITION, span.position);
                            spanBundles.add(SpanBundle.bundleSpan(spanned, span, 2, params));
                        }
                        MarkerSpan[] markerSpans = spanned.getSpans(0, spanned.length(), MarkerSpan.class);
                        for (MarkerSpan span : markerSpans) {
                            // MarkerSpan is written with type 3 and no params, matching the read
                            // side, which never touches params for that type.
                            spanBundles.add(SpanBundle.bundleSpan(spanned, span, 3, null));
                        }
                        for (NameSpan span : spanned.getSpans(0, spanned.length(), NameSpan.class)) {
                            span.getClass();
                            Bundle params = new Bundle();
                            params.putString(NameSpan.KEY_NAME, span.name);
                            spanBundles.add(SpanBundle.bundleSpan(spanned, span, 4, params));
                        }
                        // The list is stored only when at least one span was found, so plain text
                        // reads back without conversion.
                        if (!spanBundles.isEmpty()) {
                            bundle.putParcelableArrayList(Caption.KEY_SPANS, spanBundles);
                        }
                    }
                }
                // Every scalar field is written unconditionally, including unset marker values. On
                // reading back, each containsKey test passes and those markers return unchanged.
                bundle.putSerializable(Caption.KEY_ALIGNMENT, caption.alignment);
                bundle.putSerializable(Caption.KEY_SECONDARY_ALIGNMENT, caption.secondaryAlignment);
                bundle.putFloat(Caption.KEY_LINE, caption.line);
                bundle.putInt(Caption.KEY_LINE_TYPE, caption.lineType);
                bundle.putInt(Caption.KEY_LINE_ANCHOR, caption.lineAnchor);
                bundle.putFloat(Caption.KEY_POSITION, caption.position);
                bundle.putInt(Caption.KEY_POSITION_ANCHOR, caption.positionAnchor);
                bundle.putInt(Caption.KEY_SIZE_TYPE, caption.sizeType);
                bundle.putFloat(Caption.KEY_TEXT_SIZE, caption.textSize);
                bundle.putFloat(Caption.KEY_SIZE, caption.size);
                bundle.putFloat(Caption.KEY_BITMAP_HEIGHT, caption.bitmapHeight);
                bundle.putBoolean(Caption.KEY_COLOR_SET, caption.colorSet);
                bundle.putInt(Caption.KEY_COLOR, caption.color);
                bundle.putInt(Caption.KEY_VERTICAL_TYPE, caption.verticalType);
                bundle.putFloat(Caption.KEY_SHEAR, caption.shear);
                bundle.putInt(Caption.KEY_ORDER, caption.order);
                // The bitmap is stored as PNG bytes rather than as a Parcelable, so variant 16
                // reads it through the byte-array path and drops the text.
                if (bitmap != null) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so quality 0 does not degrade the image.
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                    Checks.verify(compressed);
                    bundle.putByteArray(Caption.KEY_BITMAP_BYTES, outputStream.toByteArray());
                }
                return bundle;
            }
            // Returns the caption's order, boxed as an Integer.
            case 18:
                return ((Caption) value).order;
            // Reads a TimedCaptions duration in microseconds and returns it as a Long.
            default: {
                long duration = ((TimedCaptions) value).durationUs;
                // Exactly one marker value, Long.MIN_VALUE + 1, is reported as 0. Every other
                // duration is passed through unchanged.
                if (duration == -9223372036854775807L) {
                    duration = 0L;
                }
                return Long.valueOf(duration);
            }
        }
    }

    /**
     * Every branch only casts and calls getClass, so the call fails with ClassCastException for a
     * non-PlaybackObserver and NullPointerException for null, and otherwise has no effect.
     */
    @Override
    public void notifyListener(Object listener) {
        switch (variant) {
            case 20:
                ((PlaybackObserver) listener).getClass();
                return;
            case 21:
                ((PlaybackObserver) listener).getClass();
                return;
            case 22:
                ((PlaybackObserver) listener).getClass();
                return;
            case 23:
                ((PlaybackObserver) listener).getClass();
                return;
            case 24:
                ((PlaybackObserver) listener).getClass();
                return;
            case 25:
                ((PlaybackObserver) listener).getClass();
                return;
            case 26:
                ((PlaybackObserver) listener).getClass();
                return;
            case 27:
                ((PlaybackObserver) listener).getClass();
                return;
            case 28:
                ((PlaybackObserver) listener).getClass();
                return;
            default:
                ((PlaybackObserver) listener).getClass();
        }
    }

    /**
     * Cancelling has no effect for any variant.
     */
    @Override
    public void cancel() {
    }
}

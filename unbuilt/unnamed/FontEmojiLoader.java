/*
 * Bundles several unrelated jobs that share four untyped fields. What each field holds depends on
 * which constructor built the instance, so each method casts the fields to the types it needs. The
 * Typeface constructor builds a char table and an lv1 tree from emoji metadata, and decodeFrame
 * parses length-prefixed sections into bitmap cues. The compute methods apply the reader's
 * per-index animations to every slot of a cached vector. updateEntry and removeEntries edit an
 * entry list, re-sort it and raise a boolean state. getOrCreate caches keyed objects under a lock,
 * and the remaining methods register handlers and run layout passes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.Inflater;

public final class FontEmojiLoader implements db3, st3 {
    /**
     * None of these four fields has one fixed meaning. For example, reader is the metadata list,
     * the key store, the per-index animation source or the input buffer, depending on the
     * constructor and the method that reads it.
     */
    public Object reader;
    public Object target;
    public Object chars;
    public Object state;

    /**
     * Fills chars with one code point per glyph, two slots each, and hands every glyph to the lv1
     * tree in state, which is created with 1024.
     */
    public FontEmojiLoader(Typeface typeface, jv1 metadataList) {
        this.target = typeface;
        this.reader = metadataList;
        this.state = new lv1(1024);
        int listOffset = metadataList.a(6);
        int glyphCount;
        // A zero field offset means the field is absent, so there are zero glyphs. Otherwise the
        // int at the field position is a relative pointer, and the int it points to is the vector
        // length.
        if (listOffset != 0) {
            int vectorOffset = listOffset + metadataList.j;
            int vectorStart = ((ByteBuffer) metadataList.m).getInt(vectorOffset) + vectorOffset;
            glyphCount = ((ByteBuffer) metadataList.m).getInt(vectorStart);
        } else {
            glyphCount = 0;
        }
        // Each glyph gets two chars because Character.toChars writes a code point above 0xFFFF as
        // a surrogate pair. For example, 3 glyphs reserve 6 chars, and glyph 2 writes at index 4.
        this.chars = new char[glyphCount * 2];
        int listOffset2 = metadataList.a(6);
        int glyphCount2;
        if (listOffset2 != 0) {
            int vectorOffset = listOffset2 + metadataList.j;
            int vectorStart = ((ByteBuffer) metadataList.m).getInt(vectorOffset) + vectorOffset;
            glyphCount2 = ((ByteBuffer) metadataList.m).getInt(vectorStart);
        } else {
            glyphCount2 = 0;
        }
        for (int index = 0; index < glyphCount2; index++) {
            rq3 emoji = new rq3(this, index);
            ar1 idMetadata = emoji.b();
            int idOffset = idMetadata.a(4);
            // Writes the int from field 4, or 0 when it is absent, at slot index*2. A value below
            // 0x10000 fills only the first slot and leaves the second at zero, and an invalid code
            // point makes toChars throw IllegalArgumentException.
            Character.toChars(idOffset != 0 ? ((ByteBuffer) idMetadata.m).getInt(idOffset + idMetadata.j) : 0,
                    (char[]) this.chars, index * 2);
            ar1 lengthMetadata = emoji.b();
            // Field 16 is a vector whose length must be positive, because length minus one becomes
            // the last position handed to the tree below.
            int codepointsOffset = lengthMetadata.a(16);
            int codepointsLength;
            if (codepointsOffset != 0) {
                int vectorOffset = codepointsOffset + lengthMetadata.j;
                int vectorStart = ((ByteBuffer) lengthMetadata.m).getInt(vectorOffset) + vectorOffset;
                codepointsLength = ((ByteBuffer) lengthMetadata.m).getInt(vectorStart);
            } else {
                codepointsLength = 0;
            }
            if (codepointsLength <= 0) {
                fa1.n("invalid metadata codepoint length");
                // If fa1.n returns, throw null raises a NullPointerException, so a glyph with an
                // empty codepoint vector always stops construction.
                throw null;
            }
            lv1 root = (lv1) this.state;
            ar1 endMetadata = emoji.b();
            int endOffset = endMetadata.a(16);
            int endLength;
            if (endOffset != 0) {
                int vectorOffset = endOffset + endMetadata.j;
                int vectorStart = ((ByteBuffer) endMetadata.m).getInt(vectorOffset) + vectorOffset;
                endLength = ((ByteBuffer) endMetadata.m).getInt(vectorStart);
            } else {
                endLength = 0;
            }
            // Passes positions 0 to length minus one. For example, a glyph with 3 codepoints is
            // added over positions 0 to 2.
            root.a(emoji, 0, endLength - 1);
        }
    }

    public FontEmojiLoader(ho2 holder, s02 chars, s02 state, s02 target) {
        a81 list;
        // reader becomes a81.j(holder) when a holder is given, and ho2.n otherwise.
        if (holder != null) {
            list = a81.j(holder);
        } else {
            x71 companion = a81.k;
            list = ho2.n;
        }
        this.reader = list;
        this.chars = chars;
        this.state = state;
        this.target = target;
    }

    public FontEmojiLoader() {
    }

    public FontEmojiLoader(xf reader) {
        this.reader = reader;
    }

    public FontEmojiLoader(zt0 period) {
        this(new o22(period, (byte) 25));
    }

    /**
     * Only a handler that the state's check accepts and that has no dispatcher yet (e is null) is
     * put at the front of the registry list. It is then tied to this instance, and b is called on
     * the registry. A handler already tied to a dispatcher goes to on2.j with an error message
     * instead.
     */
    public static void register(FontEmojiLoader that, f32 handler) {
        if (((lz1) that.state).a(handler)) {
            i32 registry = (i32) that.chars;
            if (handler.e == null) {
                registry.e.addFirst(handler);
                handler.e = that;
                registry.b();
                return;
            }
            on2.j("Handler '", handler, "' is already registered with a dispatcher");
        }
    }

    public void appendParam(String name, String value) {
        // The first parameter gets a "?" and later ones get "&". For example, adding a=1 and then
        // b=2 to an empty target gives ?a=1&b=2.
        String separator = ((String) this.target).length() == 0 ? "?" : "&";
        this.target = ss0.l((String) this.target, separator, name, "=", value);
    }

    public FontEmojiLoader(wf1 source) {
        // Both strings start empty, so the first appendParam call uses "?".
        this.state = "";
        this.target = "";
        this.reader = source;
        this.chars = source.d().b();
    }

    @Override
    public void decodeFrame(byte[] bytes, int offset, int length, cb3 options, m50 output) {
        // Within this method the decoder keeps the palette in b, the bitmap bytes in a, and its
        // ints between sections: d and e as plane width and height, f and g as position, h and i
        // as bitmap width and height, and c as the palette flag.
        jf2 decoder = (jf2) this.state;
        int[] colors = decoder.b;
        dd2 bitmapIndices = decoder.a;
        dd2 buffer = (dd2) this.chars;
        dd2 input = (dd2) this.reader;
        input.K(bytes, offset + length);
        input.M(offset);
        // The Inflater is created on the first call and kept in target, so later frames reuse it.
        Inflater inflater = (Inflater) this.target;
        if (inflater == null) {
            inflater = new Inflater();
            this.target = inflater;
        }
        // When ws3.D returns true, input is set over buffer's bytes, and parsing continues on that
        // data instead of the original slice.
        if (ws3.D(input, buffer, inflater)) {
            input.K(buffer.a, buffer.c);
        }
        // Clears every per-set value before parsing, so nothing from a previous call can leak into
        // this frame's cues.
        decoder.d = 0;
        decoder.e = 0;
        decoder.f = 0;
        decoder.g = 0;
        decoder.h = 0;
        decoder.i = 0;
        bitmapIndices.J(0);
        decoder.c = false;
        ArrayList frames = new ArrayList<>();
        // A section header needs three bytes, a type and then a length. Fewer remaining bytes end
        // the loop.
        while (input.a() >= 3) {
            int limit = input.c;
            int sectionType = input.z();
            int sectionLength = input.G();
            int sectionEnd = input.b + sectionLength;
            b80 cue;
            // A section that claims to run past the limit ends parsing. The position moves to the
            // limit, so the loop condition fails.
            if (sectionEnd > limit) {
                input.M(limit);
                cue = null;
            } else {
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20: {
                            // palette entries given as Y, Cr, Cb and alpha
                            if (sectionLength % 5 != 2) {
                                break;
                            }
                            input.N(2);
                            Arrays.fill(colors, 0);
                            int entryCount = sectionLength / 5;
                            for (int n = 0; n < entryCount; n++) {
                                int entryId = input.z();
                                int luma = input.z();
                                int chromaRed = input.z();
                                int chromaBlue = input.z();
                                int alpha = input.z();
                                double y = luma;
                                double cr = chromaRed - 128;
                                double cb = chromaBlue - 128;
                                // Converts YCrCb to RGB with these coefficients and clamps each
                                // channel to 0..255. For example, Y 128 with Cr and Cb at 128
                                // gives gray 128,128,128, which is 0xFF808080 when alpha is 255.
                                int argb = alpha << 24 | ws3.g((int) (1.402 * cr + y), 0, 255) << 16
                                        | ws3.g((int) (y - 0.34414 * cb - cr * 0.71414), 0, 255) << 8;
                                colors[entryId] = ws3.g((int) (cb * 1.772 + y), 0, 255) | argb;
                            }
                            // The end section builds no image unless this flag was set by a
                            // palette section in the same set.
                            decoder.c = true;
                            break;
                        }
                        case 21: {
                            // bitmap data, possibly split over several sections
                            if (sectionLength < 4) {
                                break;
                            }
                            input.N(3);
                            boolean isFirstFragment = (0x80 & input.z()) != 0;
                            int remaining = sectionLength - 4;
                            if (isFirstFragment) {
                                // The first fragment also has a 3-byte total length and 2-byte
                                // width and height, hence the 7-byte minimum and the remaining
                                // length of length minus 11. The total counts the 4 size bytes, so
                                // a total of 104 reserves 100 index bytes.
                                if (remaining < 7) {
                                    break;
                                }
                                int totalLength = input.C();
                                if (totalLength < 4) {
                                    break;
                                }
                                decoder.h = input.G();
                                decoder.i = input.G();
                                totalLength -= 4;
                                bitmapIndices.J(totalLength);
                                remaining = sectionLength - 11;
                            }
                            int position = bitmapIndices.b;
                            int bitmapLimit = bitmapIndices.c;
                            // Copies only what still fits before the buffer's limit, so later
                            // fragments continue where earlier ones stopped and any excess bytes
                            // are not copied.
                            if (position < bitmapLimit && remaining > 0) {
                                int count = Math.min(remaining, bitmapLimit - position);
                                input.k(bitmapIndices.a, position, count);
                                bitmapIndices.M(position + count);
                            }
                            break;
                        }
                        case 22:
                            // plane size and bitmap position
                            if (sectionLength < 19) {
                                break;
                            }
                            decoder.d = input.G();
                            decoder.e = input.G();
                            input.N(11);
                            decoder.f = input.G();
                            decoder.g = input.G();
                            break;
                        default:
                            break;
                    }
                    cue = null;
                } else {
                    // end of the set: build a cue from the collected data
                    int bitmapLimit;
                    // A cue is built only when plane and bitmap sizes are non-zero, the index
                    // buffer is non-empty and completely filled, and a palette was seen. Otherwise
                    // the set yields nothing.
                    if (decoder.d != 0 && decoder.e != 0 && decoder.h != 0 && decoder.i != 0
                            && (bitmapLimit = bitmapIndices.c) != 0 && bitmapIndices.b == bitmapLimit && decoder.c) {
                        bitmapIndices.M(0);
                        int pixelCount = decoder.h * decoder.i;
                        int[] pixels = new int[pixelCount];
                        int index = 0;
                        // A non-zero byte is one pixel of that palette colour. A zero byte starts
                        // a run: the flags give a 6-bit length, or a 14-bit length using the next
                        // byte when 0x40 is set, and colour 0 unless 0x80 is set. For example, 00
                        // 85 07 fills 5 pixels with colour 7.
                        while (index < pixelCount) {
                            int colorIndex = bitmapIndices.z();
                            int next;
                            if (colorIndex != 0) {
                                next = index + 1;
                                pixels[index] = colors[colorIndex];
                            } else {
                                int runFlags = bitmapIndices.z();
                                if (runFlags == 0) {
                                    // A zero flags byte leaves index unchanged, and decoding goes
                                    // on with the next byte.
                                    continue;
                                }
                                int runLength = (runFlags & 0x40) == 0 ? runFlags & 0x3f
                                        : (runFlags & 0x3f) << 8 | bitmapIndices.z();
                                int runColor = (runFlags & 0x80) == 0 ? colors[0] : colors[bitmapIndices.z()];
                                // Runs are cut at pixelCount, so a long final run cannot write
                                // past the array.
                                next = Math.min(runLength + index, pixelCount);
                                Arrays.fill(pixels, index, next, runColor);
                            }
                            index = next;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(pixels, decoder.h, decoder.i, Bitmap.Config.ARGB_8888);
                        float x = decoder.f;
                        float planeWidth = decoder.d;
                        float y = decoder.g;
                        float planeHeight = decoder.e;
                        // Sizes and position are fractions of the plane. For example, a 480-wide
                        // bitmap at x 720 on a 1920 plane gives a width of 0.25 and an x of 0.375.
                        float width = decoder.h / planeWidth;
                        float height = decoder.i / planeHeight;
                        cue = new b80(null, null, null, bitmap, y / planeHeight, 0, 0, x / planeWidth, 0,
                                Integer.MIN_VALUE, -3.4028235E38F, width, height, false, -16777216, Integer.MIN_VALUE,
                                0.0F, 0);
                    } else {
                        cue = null;
                    }
                    // Resets after every end section, whether or not a cue was built, so each set
                    // starts empty.
                    decoder.d = 0;
                    decoder.e = 0;
                    decoder.f = 0;
                    decoder.g = 0;
                    decoder.h = 0;
                    decoder.i = 0;
                    bitmapIndices.J(0);
                    decoder.c = false;
                }
                // Jumps to the declared end of the section, so bytes that were not read, including
                // whole unknown section types, are passed over.
                input.M(sectionEnd);
            }
            if (cue != null) {
                frames.add(cue);
            }
        }
        // Emits one e80 holding every cue from this call, even when the list is empty.
        output.accept(new e80(-9223372036854775807L, -9223372036854775807L, frames));
    }

    @Override
    public long computeMaxDuration(wf startValue, wf endValue, wf startVelocity) {
        // Takes the largest duration over all indices, each computed by the reader's animation for
        // that index. An empty vector gives 0.
        int size = startValue.b();
        long maxDuration = 0L;
        for (int i = 0; i < size; i++) {
            maxDuration = Math.max(maxDuration,
                    ((xf) this.reader).get(i).d(startValue.a(i), endValue.a(i), startVelocity.a(i)));
        }
        return maxDuration;
    }

    public void setPriority(r82 receiver, int priority) {
        // Accepts only priorities 0 and 1. Any other value is reported through on2.e, and nothing
        // is registered.
        if (priority != 1 && priority != 0) {
            on2.e(ss0.i("Unsupported priority value: ", priority));
            return;
        }
        if (((lz1) this.target).a(receiver)) {
            ((i32) this.chars).a(this, receiver, priority);
        }
    }

    public void updateEntry(c4 newEntry) {
        i4 id = newEntry.j;
        c63 loggableEntries = (c63) this.chars;
        // Linear search for the first entry whose id matches. The index is -1 when there is none.
        ListIterator iterator = loggableEntries.listIterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (vc1.n(((c4) iterator.next()).j.j, id.j)) {
                break;
            }
            index++;
        }
        c4 oldEntry;
        if (index >= 0) {
            oldEntry = (c4) loggableEntries.get(index);
        } else {
            oldEntry = null;
        }
        boolean changed;
        // A replacement counts as a change only when it differs from the old entry, while adding
        // an entry always counts.
        if (index >= 0) {
            loggableEntries.set(index, newEntry);
            changed = !newEntry.equals(oldEntry);
        } else {
            loggableEntries.add(newEntry);
            changed = true;
        }
        boolean hadEndMarker = false;
        if (oldEntry != null) {
            for (Object item : oldEntry.k) {
                if (item instanceof nf2) {
                    hadEndMarker = true;
                    break;
                }
            }
        }
        boolean hasEndMarker = false;
        for (Object item : newEntry.k) {
            if (item instanceof nf2) {
                hasEndMarker = true;
                break;
            }
        }
        // When the updated entry newly holds an nf2 item, every entry with another id that holds
        // one is rewritten without its nf2 items, so the marker stays only on entries with this
        // id.
        if (!hadEndMarker && hasEndMarker) {
            // only the updated entry may keep the end marker
            ArrayList filteredEntries = new ArrayList<>();
            Iterator entryIterator = loggableEntries.listIterator();
            int position = 0;
            while (entryIterator.hasNext()) {
                int nextPosition = position + 1;
                if (position < 0) {
                    ku.P();
                    throw null;
                }
                q81 indexed = new q81(position, entryIterator.next());
                if (!vc1.n(((c4) indexed.b).j.j, id.j)) {
                    filteredEntries.add(indexed);
                }
                position = nextPosition;
            }
            ArrayList needShiftEntries = new ArrayList<>();
            int filteredCount = filteredEntries.size();
            for (int n = 0; n < filteredCount; n++) {
                Object indexed = filteredEntries.get(n);
                boolean hasMarker = false;
                for (Object item : ((c4) ((q81) indexed).b).k) {
                    if (item instanceof nf2) {
                        hasMarker = true;
                        break;
                    }
                }
                if (hasMarker) {
                    needShiftEntries.add(indexed);
                }
            }
            ArrayList needShiftIndices = new ArrayList<>(nz.R(needShiftEntries, 10));
            int needShiftCount = needShiftEntries.size();
            for (int n = 0; n < needShiftCount; n++) {
                needShiftIndices.add(Integer.valueOf(((q81) needShiftEntries.get(n)).a));
            }
            Iterator indices = mz.v0(needShiftIndices).iterator();
            while (indices.hasNext()) {
                int entryIndex = ((Number) indices.next()).intValue();
                c4 entry = (c4) loggableEntries.get(entryIndex);
                i4 entryId = entry.j;
                ArrayList remainingItems = new ArrayList<>();
                for (Object item : entry.k) {
                    if (!(item instanceof nf2)) {
                        remainingItems.add(item);
                    }
                }
                // Stores a new c4 with the same id instead of editing the old entry in place.
                loggableEntries.set(entryIndex, new c4(entryId, remainingItems));
            }
        }
        boolean markerChanged = hasEndMarker != hadEndMarker;
        c4 endMarkerEntry = null;
        // The first entry holding an nf2 item supplies the sort start time. With no such entry, or
        // a null id or time, midnight is used.
        ListIterator entries = loggableEntries.listIterator();
        search:
        while (entries.hasNext()) {
            Object entry = entries.next();
            for (Object item : ((c4) entry).k) {
                if (item instanceof nf2) {
                    endMarkerEntry = (c4) entry;
                    break search;
                }
            }
        }
        i4 markerId;
        LocalTime startTime;
        if (endMarkerEntry == null || (markerId = endMarkerEntry.j) == null || (startTime = markerId.k) == null) {
            startTime = LocalTime.MIDNIGHT;
        }
        // Lists of one or zero entries are not sorted.
        if (loggableEntries.size() > 1) {
            qz.S(loggableEntries, new WrappedTimeComparator(startTime, (byte) 0));
        }
        // The state flag is only raised here. A state that is already true stays true, and
        // otherwise it becomes true if the entry or the marker changed.
        setState(((Boolean) ((wc2) this.state).getValue()).booleanValue() || changed || markerChanged);
    }

    public FontEmojiLoader(mw3 store, kw3 factory, p70 defaultExtras) {
        this.reader = store;
        this.chars = factory;
        this.state = defaultExtras;
        // A fresh bh2 in target serves as the lock for getOrCreate.
        this.target = new bh2((byte) 22);
    }

    public gw3 getOrCreate(yx modelClass, String key) {
        gw3 viewModel;
        // Lookup, creation and storing all run under one lock, so two calls on this instance
        // cannot interleave for the same key.
        synchronized ((bh2) this.target) {
            viewModel = (gw3) ((mw3) this.reader).b.get(key);
            // A cached object accepted by modelClass.d is reused. If the factory is an eu2 with a
            // non-null lifecycle, ku.g is called with the object, the registry and the lifecycle.
            if (modelClass.d(viewModel)) {
                kw3 factory = (kw3) this.chars;
                if (factory instanceof eu2) {
                    eu2 savedStateFactory = (eu2) factory;
                    gm1 lifecycle = savedStateFactory.d;
                    if (lifecycle != null) {
                        au1 registry = savedStateFactory.e;
                        ku.g(viewModel, registry, lifecycle);
                    }
                }
            } else {
                // The extras copy defaultExtras and add the key under b9.K before the factory is
                // called.
                uy1 extras = new uy1((p70) this.state);
                ej3 keyExtra = b9.K;
                extras.a.put(keyExtra, key);
                kw3 factory = (kw3) this.chars;
                // Tries c, then b, then a, moving on to the next each time an AbstractMethodError
                // is thrown.
                try {
                    viewModel = factory.c(modelClass, extras);
                } catch (AbstractMethodError e) {
                    // older factories only implement the class based variants
                    try {
                        Class type = modelClass.a;
                        viewModel = factory.b(type, extras);
                    } catch (AbstractMethodError e1) {
                        Class type = modelClass.a;
                        viewModel = factory.a(type);
                    }
                }
                // The new object replaces whatever the key held, and the replaced one gets b
                // called. For example, a cached object that d rejected is displaced this way.
                gw3 previous = (gw3) ((mw3) this.reader).b.put(key, viewModel);
                if (previous != null) {
                    previous.b();
                }
            }
        }
        return viewModel;
    }

    @Override
    public wf computeVelocity(long playTimeNanos, wf initialValue, wf targetValue, wf initialVelocity) {
        wf velocityVector;
        velocityVector = (wf) this.state;
        // Creates the vector from initialVelocity.c() on the first call and keeps it in state.
        // Every call returns that same object, so a later call overwrites earlier results.
        if (velocityVector == null) {
            velocityVector = initialVelocity.c();
            this.state = velocityVector;
        }
        int i = 0;
        // The size comes from the cached vector, and slot i is filled by the reader's animation
        // for index i.
        int size = velocityVector.b();
        while (i < size) {
            velocityVector = (wf) this.state;
            if (velocityVector == null) {
                vc1.h0("velocityVector");
                throw null;
            }
            velocityVector.e(((xf) this.reader).get(i).c(playTimeNanos, initialValue.a(i), targetValue.a(i),
                    initialVelocity.a(i)), i);
            i++;
        }
        velocityVector = (wf) this.state;
        if (velocityVector != null) {
            return velocityVector;
        }
        vc1.h0("velocityVector");
        throw null;
    }

    public void removeEntries(ys3 uuid) {
        c63 loggableEntries = (c63) this.chars;
        // Matching entries are collected first, to learn whether any of them held an nf2 marker
        // before removal.
        ArrayList logsToRemove = new ArrayList<>();
        ListIterator iterator = loggableEntries.listIterator();
        while (iterator.hasNext()) {
            Object entry = iterator.next();
            if (vc1.n(((c4) entry).j.j, uuid)) {
                logsToRemove.add(entry);
            }
        }
        boolean containsEndMarker = false;
        int removeCount = logsToRemove.size();
        search:
        for (int n = 0; n < removeCount; n++) {
            for (Object item : ((c4) logsToRemove.get(n)).k) {
                if (item instanceof nf2) {
                    containsEndMarker = true;
                    break search;
                }
            }
        }
        // removed is true only when removeIf actually dropped an entry.
        boolean removed = loggableEntries.removeIf((new s(uuid, (byte) 29))::b);
        c4 newEndMarkerEntry = null;
        ListIterator entries = loggableEntries.listIterator();
        found:
        while (entries.hasNext()) {
            Object entry = entries.next();
            for (Object item : ((c4) entry).k) {
                if (item instanceof nf2) {
                    newEndMarkerEntry = (c4) entry;
                    break found;
                }
            }
        }
        i4 markerId;
        LocalTime startTime;
        // The first remaining entry holding an nf2 item supplies the sort start. Midnight is used
        // when there is none or its id or time is null.
        if (newEndMarkerEntry == null || (markerId = newEndMarkerEntry.j) == null
                || (startTime = markerId.k) == null) {
            startTime = LocalTime.MIDNIGHT;
        }
        if (loggableEntries.size() > 1) {
            qz.S(loggableEntries, new WrappedTimeComparator(startTime, (byte) 1));
        }
        // Raises the flag if it was already set, a removed entry held a marker, or anything was
        // removed.
        setState(((Boolean) ((wc2) this.state).getValue()).booleanValue() || containsEndMarker || removed);
    }

    @Override
    public wf computeValue(long playTimeNanos, wf initialValue, wf targetValue, wf initialVelocity) {
        wf valueVector;
        valueVector = (wf) this.chars;
        // Same caching as computeVelocity, but the vector lives in chars and is seeded from
        // initialValue.
        if (valueVector == null) {
            valueVector = initialValue.c();
            this.chars = valueVector;
        }
        int i = 0;
        int size = valueVector.b();
        while (i < size) {
            valueVector = (wf) this.chars;
            if (valueVector == null) {
                vc1.h0("valueVector");
                throw null;
            }
            valueVector.e(((xf) this.reader).get(i).b(playTimeNanos, initialValue.a(i), targetValue.a(i),
                    initialVelocity.a(i)), i);
            i++;
        }
        valueVector = (wf) this.chars;
        if (valueVector != null) {
            return valueVector;
        }
        vc1.h0("valueVector");
        throw null;
    }

    public x21 getCurrentValue() {
        return (x21) ((wc2) this.reader).getValue();
    }

    public void enqueue(h32 handler) {
        // Handlers rejected by target's check are ignored. Accepted ones reach the registry with
        // -1 where setPriority passes 0 or 1.
        if (!((lz1) this.target).a(handler)) {
            return;
        }
        ((i32) this.chars).a(this, handler, -1);
    }

    public void setState(boolean expanded) {
        ((wc2) this.state).setValue(expanded);
    }

    public void startTracking(h32 handler, d32 event) {
        i32 registry = (i32) this.chars;
        // Returns at once while registry.g is non-zero. Setting g to -1 below makes any repeated
        // call a no-op until g changes.
        if (registry.g != 0) {
            return;
        }

        f32 activeHandler = registry.c(-1);
        registry.f = activeHandler;
        registry.g = -1;
        registry.h = handler;
        // With an event, the handler found by c(-1), if any, gets it through d, and registry.a.i
        // then receives a k32 built from the event.
        if (event != null) {
            if (activeHandler != null) {
                activeHandler.d(event);
            }
            registry.a.i(null, new k32(event));
        }
    }

    @Override
    public wf computeEndVelocity(wf startValue, wf endValue, wf startVelocity) {
        wf endVelocityVector;
        endVelocityVector = (wf) this.target;
        if (endVelocityVector == null) {
            endVelocityVector = startVelocity.c();
            this.target = endVelocityVector;
        }
        int i = 0;
        int size = endVelocityVector.b();
        while (i < size) {
            endVelocityVector = (wf) this.target;
            if (endVelocityVector == null) {
                vc1.h0("endVelocityVector");
                throw null;
            }
            endVelocityVector.e(((xf) this.reader).get(i).e(startValue.a(i), endValue.a(i), startVelocity.a(i)), i);
            i++;
        }
        endVelocityVector = (wf) this.target;
        if (endVelocityVector != null) {
            return endVelocityVector;
        }
        vc1.h0("endVelocityVector");
        throw null;
    }

    public void layoutChildren(ii2 intrinsicMeasureScope, boolean isDropped) {
        vi2 element = (vi2) this.target;
        List changes = intrinsicMeasureScope.a;
        int size = changes.size();
        // If any change returns true from c, the whole pass goes to dispatchLayout and nothing
        // else here runs.
        for (int n = 0; n < size; n++) {
            if (((pi2) changes.get(n)).c()) {
                dispatchLayout(intrinsicMeasureScope);
                return;
            }
        }
        o52 coordinates = (o52) this.reader;
        // Without coordinates in reader, only an error is logged.
        if (coordinates != null) {
            ya2.J(intrinsicMeasureScope, coordinates.L(0L), new TaggedFunction(this, element, (byte) 10), false);
            // Only while dispatching: a dropped pass calls a on every change, and info.k becomes
            // the inverse of element.l.
            if ((ui2) this.chars == ui2.Dispatching) {
                if (isDropped) {
                    int changeCount = changes.size();
                    for (int n = 0; n < changeCount; n++) {
                        ((pi2) changes.get(n)).a();
                    }
                }
                ti info = intrinsicMeasureScope.b;
                if (info != null) {
                    info.k = !element.l;
                }
            }
            return;
        }
        ErrorLogger.m("layoutCoordinates not set");
    }

    public void dispatchLayout(ii2 pass) {
        // Runs the pass only while dispatching, with true as the final flag. When coordinates are
        // missing it logs and returns with the state unchanged; otherwise the state ends as
        // NotDispatching.
        if ((ui2) this.chars == ui2.Dispatching) {
            o52 coordinates = (o52) this.reader;
            if (coordinates == null) {
                ErrorLogger.m("layoutCoordinates not set");
                return;
            }
            long lookaheadRoot = coordinates.L(0L);
            ya2.J(pass, lookaheadRoot, new o51((vi2) this.target, (byte) 19), true);
        }
        this.chars = ui2.NotDispatching;
    }
}

/*
 * A shared two-argument function reference. It creates a new channel segment node from a numeric
 * id and the previous segment, and the new node reuses the previous segment's channel.
 */
package unnamed;

import java.util.Objects;

public final class CreateSegmentFunction extends FunctionRef implements ContentSource {
    /**
     * The single shared instance. Its descriptor strings name the referenced method and its
     * signature.
     */
    public static final CreateSegmentFunction createSegmentFn = new CreateSegmentFunction(2, BufferedChannels.class, "createSegment", "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;", 1);

    @Override
    public final Object invoke(Object obj, Object previousObj) {
        long longValue = ((Number) obj).longValue();
        ChannelSegmentNode previous = (ChannelSegmentNode) previousObj;
        ChannelSegmentNode nullSegment = BufferedChannels.NULL_SEGMENT;
        // The previous segment's channel must be non-null, or requireNonNull throws. The new node
        // gets 0 as its last argument.
        return new ChannelSegmentNode(longValue, previous, Objects.requireNonNull(previous.channel), 0);
    }

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}

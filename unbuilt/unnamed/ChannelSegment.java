/*
 * Stores one fixed-size block of a segmented channel's cells in a single atomic array, two slots
 * per cell, and handles the cancellation of a cell's waiter. The channel owns the segments.
 * processCell maps a combined index to a cell and uses casState to swap a waiting state for an
 * interrupted marker. It then clears the element, and for a cancelled send it calls completeSlot
 * with true, which tells the channel the global cell number and counts a cleaned slot.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ChannelSegment extends LinkedSegment {
    public final SegmentChannel channel;
    // Even slots hold elements, odd slots hold cell states.
    public final AtomicReferenceArray slots;

    /**
     * The array is twice SEGMENT_SIZE long, so cell i keeps its element at 2i and its state at
     * 2i+1; prev and pointers are passed on to LinkedSegment.
     */
    public ChannelSegment(long id, ChannelSegment prev, SegmentChannel channel, int pointers) {
        super(id, prev, pointers);
        this.channel = channel;
        this.slots = new AtomicReferenceArray(ChannelSymbols.SEGMENT_SIZE * 2);
    }

    @Override
    public final int getSize() {
        return ChannelSymbols.SEGMENT_SIZE;
    }

    @Override
    public final void processCell(int index, ExecutionContext cont) {
        // Indexes from SEGMENT_SIZE upward name receiver cells. With a size of 32, index 35
        // becomes cell 3 on the receive side, while index 3 stays cell 3 on the send side.
        boolean receiver = true;
        if (index >= ChannelSymbols.SEGMENT_SIZE) {
            index -= ChannelSymbols.SEGMENT_SIZE;
        } else {
            receiver = false;
        }
        this.slots.get(index * 2);
        while (true) {
            Object state = getState(index);
            // Only a waiter is moved to an interrupted state; if the CAS fails because another
            // thread changed the state, the loop reads the state again and dispatches on the new
            // value.
            if ((state instanceof Waiter) || (state instanceof WaiterWithElement)) {
                if (casState(index, state, receiver ? ChannelSymbols.INTERRUPTED_RECEIVE : ChannelSymbols.INTERRUPTED_SEND)) {
                    setElement(index, null);
                    completeSlot(index, !receiver);
                    if (receiver) {
                        this.channel.getClass();
                        return;
                    }
                    return;
                }
            } else if (state == ChannelSymbols.INTERRUPTED_RECEIVE || state == ChannelSymbols.INTERRUPTED_SEND) {
                setElement(index, null);
                if (receiver) {
                    this.channel.getClass();
                    return;
                }
                return;
            } else if (state == ChannelSymbols.RESUMING_BY_RECEIVE || state == ChannelSymbols.RESUMING_BY_EXPAND) {
                // The cell is being resumed by another party; retry.
                continue;
            } else {
                // DONE, BUFFERED and CLOSED need no work; any other state is passed to
                // Diagnostics.failWith.
                if (state != ChannelSymbols.DONE && state != ChannelSymbols.BUFFERED && state != ChannelSymbols.CLOSED) {
                    Diagnostics.failWith(state, "unexpected state: ");
                }
                return;
            }
        }
    }

    /**
     * Retries only while the slot still holds expect, so a spurious compareAndSet failure is not
     * taken as a lost race; returns false once another value is seen.
     */
    public final boolean casState(int index, Object expect, Object update) {
        int i = (index * 2) + 1;
        while (!this.slots.compareAndSet(i, expect, update)) {
            if (this.slots.get(i) != expect) {
                return false;
            }
        }
        return true;
    }

    public final Object getState(int index) {
        return this.slots.get((index * 2) + 1);
    }

    public final void completeSlot(int index, boolean receiver) {
        if (receiver) {
            // The global cell number is the segment id times SEGMENT_SIZE plus the cell index,
            // widened to long first; segment 4, cell 5 with a size of 32 gives 133.
            this.channel.onCellCancelled((((long) ChannelSymbols.SEGMENT_SIZE) * this.id) + ((long) index));
        }
        onSlotCleaned();
    }

    public final void setElement(int index, Object x) {
        this.slots.set(index * 2, x);
    }

    public final void setState(int index, Object newState) {
        this.slots.set((index * 2) + 1, newState);
    }
}

/*
 * A node's q field works as a three-step lifecycle: activateNext moves it from 1 to 2, unschedule
 * moves it from 2 back to 1, and release needs 1 before resetting it to 0. state names the slot's
 * current target, with 2 and 5 meaning the primary and 3 and 4 the secondary. advance uses that,
 * together with a period's streams and a selection plan, to decide what happens to a node. The
 * dirty flags are only cleared here, by flushPending, which needs the node at q 0.
 */
package unnamed;

import java.util.Objects;

/**
 持有主、次两个 in 实例 (次实例可为 null) 的槽位，按 state 管理它们的启用、释放与重置。
*/

public final class TreeSlot {
    public final in primary;
    public final int index;
    public final in secondary;
    public int state;
    public boolean primaryDirty;
    public boolean secondaryDirty;

    public TreeSlot(in primary, in secondary, int index) {
        this.primary = primary;
        this.index = index;
        this.secondary = secondary;
        this.state = 0;
    }

    public static void unschedule(in node) {
        // Acts only when q is 2: it drops q to 1 and calls v(); nodes at 0 or 1 are left alone.
        if (node.q == 2) {
            ib2.z(node.q == 2);
            node.q = 1;
            node.v();
        }
    }

    public static boolean isActive(in node) {
        // Any q other than 0 counts, so both 1 and 2 are active.
        return node.q != 0;
    }

    public static void markStarted(in node, long time) {
        // Sets w on every node; for an ri3 it also records time in U, right after asserting that w
        // was set.
        node.w = true;
        if (node instanceof ri3) {
            ri3 ri = (ri3) node;
            ib2.z(ri.w);
            ri.U = time;
        }
    }

    /**
     释放节点并将其状态字段重置为初始值
    */
    public void release(in node, ne0 context) {
        // The node must belong to this slot; an inactive node returns at once, so releasing an
        // already released node does nothing.
        ib2.z(this.primary == node || this.secondary == node);
        if (!isActive(node)) return;

        // If the context's l is this node, l and m are cleared and n is set, so the context no
        // longer refers to a released node.
        if (node == context.l) {
            context.m = null;
            context.l = null;
            context.n = true;
        }
        // unschedule first brings a q 2 node down to 1, which the assertion after it requires.
        unschedule(node);
        ib2.z(node.q == 1);
        node.l.n();
        node.q = 0;
        // Clearing r here is what later lets findMatch skip this node and canAccept accept any
        // period for it.
        node.r = null;
        node.s = null;
        node.w = false;
        node.p();
        node.z = null;
        node.A = -9223372036854775807L;
    }

    public int countActive() {
        // Gives 0, 1 or 2; a null secondary counts as inactive.
        int count = isActive(this.primary) ? 1 : 0;
        if (this.secondary != null && isActive(this.secondary)) {
            count++;
        }
        return count;
    }

    /**
     返回当前持有 period 中本槽位对应 kt2 的节点，没有则返回 null
    */
    public in findMatch(eu1 period) {
        if (period == null) return null;
        
        // Streams are compared by reference, and the primary is checked first.
        kt2 stream = period.c[this.index];
        if (stream == null) return null;

        if (this.primary.r == stream) {
            return this.primary;
        }

        if (this.secondary != null && this.secondary.r == stream) {
            return this.secondary;
        }

        return null;
    }

    public boolean canAccept(eu1 incomingPeriod, in existingNode) {
        // A missing node, or a node that holds no stream, accepts any incoming period.
        if (existingNode == null) return true;

        kt2[] incomingStreams = incomingPeriod.c;
        kt2 incomingStream = incomingStreams[this.index];
        kt2 existingStream = existingNode.r;
        if (existingStream == null) return true;

        if (existingStream == incomingStream) {
            // With the same stream, it accepts at once if the period has no stream here or
            // existingNode.l() is true; otherwise it needs g.f set, a linked period m with e set,
            // and a node that is ri3 or kv1 or has v at least m.e().
            if (incomingStream == null || existingNode.l()) {
                return true;
            }
            eu1 prevPeriod = incomingPeriod.m;
            if (incomingPeriod.g.f && prevPeriod != null && prevPeriod.e
                && (existingNode instanceof ri3 || existingNode instanceof kv1 || existingNode.v >= prevPeriod.e())) {
                return true;
            }
        }

        // 沿 m 链查找是否有后续 period 仍在使用该节点的 kt2
        eu1 checkPeriod = incomingPeriod.m;
        while (checkPeriod != null) {
            // Unlike the reference checks above, this uses Objects.equals.
            if (Objects.equals(checkPeriod.c[this.index], existingNode.r)) {
                return true;
            }
            checkPeriod = checkPeriod.m;
        }

        return false;
    }

    public boolean isReady() {
        // Starts true and combines the m() result of each node whose q is not 0, so a slot with no
        // active node counts as ready.
        boolean ready = true;
        if (isActive(this.primary)) {
            ready = this.primary.m();
        }
        
        if (this.secondary != null && this.secondary.q != 0) {
            // The non-short-circuit & still calls secondary.m() when the primary was not ready.
            ready = ready & this.secondary.m();
        }
        return ready;
    }

    public boolean hasTarget() {
        // States 2 through 5 have a target; 0, 1 and any other value do not.
        return state == 2 || state == 5 || state == 3 || state == 4;
    }

    public boolean hasMatchingSlot(eu1 period) {
        // The primary counts only in states 2 and 5 and the secondary only in 3 and 4, each also
        // needing to be the node that findMatch returns.
        boolean isPrimaryUsed = (state == 2 || state == 5) && findMatch(period) == primary;
        boolean isSecondaryUsed = (state == 3 || state == 4) && findMatch(period) == secondary;
        return isPrimaryUsed || isSecondaryUsed;
    }

    public boolean hasOwner(eu1 period) {
        return findMatch(period) != null;
    }

    /**
     state 为 0、2 或 5 时检查主节点，否则检查次节点
    */
    public boolean isSelected() {
        if (state == 0 || state == 2 || state == 5) {
            return isActive(this.primary);
        }
        // In any state other than 0, 2 or 5, secondary is read directly, so it must be non-null
        // then.
        return this.secondary.q != 0;
    }

    public void flushPending(boolean isPrimary) {
        // Works only when the chosen node's dirty flag is set, and then requires that node at q 0;
        // l.n() and t() run before the flag is cleared.
        if (isPrimary) {
            if (primaryDirty) {
                ib2.z(this.primary.q == 0);
                this.primary.l.n();
                this.primary.t();
                primaryDirty = false;
            }
        } else if (secondaryDirty) {
            ib2.z(this.secondary.q == 0);
            this.secondary.l.n();
            this.secondary.t();
            secondaryDirty = false;
        }
    }

    public int advance(in input, eu1 period, un3 plan, ne0 resources) {
        kt2[] streams = period.c;
        // Returns 1 when there is nothing to do: no node, an inactive node, or the node the
        // current state targets.
        if (input == null || input.q == 0) return 1;
        if (input == this.primary && (this.state == 2 || this.state == 5)) return 1;
        if (input == this.secondary && (this.state == 3 || this.state == 4)) return 1;

        kt2 stream = input.r;
        kt2 newStream = streams[this.index];

        boolean streamChanged = stream != newStream;
        boolean selected = plan.j(this.index);
        // The node must change when the plan does not select this index, or when the period holds
        // a different stream instance at this index.
        if (!selected || streamChanged) {
            // A node without w set gets the plan's formats for this index, the new stream and the
            // period's values through A(), and 3 is returned; a null kr0 gives an empty format
            // array.
            if (!input.w) {
                kr0[] sources = (kr0[]) plan.l;
                kr0 source = sources[this.index];
                int len = source != null ? source.length() : 0;
                cz0[] partialFormats = new cz0[len];
                for (int i = 0; i < len; i++) {
                    partialFormats[i] = source.b(i);
                }
                input.A(partialFormats, streams[this.index], period.e(), period.p, period.g.a);
                return 3;
            }

            // A node with w set that is not ready makes advance return 0 with nothing changed; a
            // ready one is released.
            if (!input.m()) return 0;
            
            this.release(input, resources);
            // After the release, pending work for that node is flushed only if the index is
            // unselected or the state names a target; 1 is returned in both cases.
            if (!selected || this.hasTarget()) {
                this.flushPending(input == this.primary);
                return 1;
            }
        }
        return 1;
    }

    public void cleanup() {
        // The primary is flushed if inactive; if the secondary exists and is active, the method
        // returns without flushing it.
        if (!isActive(this.primary)) {
            this.flushPending(true);
        }
        if (this.secondary != null) {
            if (this.secondary.q != 0) return;
            this.flushPending(false);
        }
    }

    /**
     将处于 q == 1 的节点切换到 q == 2，主节点优先
    */
    public void activateNext() {
        // State 5 keeps the primary from moving and state 4 keeps the secondary; at most one node
        // moves per call.
        if (this.primary.q == 1 && this.state != 5) {
            ib2.z(this.primary.q == 1);
            this.primary.q = 2;
            this.primary.u(); 
        } else if (this.secondary != null && this.secondary.q == 1 && this.state != 4) {
            ib2.z(this.secondary.q == 1);
            this.secondary.q = 2;
            this.secondary.u();
        }
    }
}

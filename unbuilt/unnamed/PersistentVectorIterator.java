/*
 * Keeps one node per tree level in levels, from the root at 0 to the current leaf at depth - 1, so
 * reading the current element is one array access with the low five bits of j. j is the current
 * position and k the end. Moving forward or backward rebuilds only the lower part of that path,
 * and only when the position crosses a leaf or subtree boundary.
 */
package unnamed;

/**
 在按每层 5 位 (32 路) 分层存储的 Object[] 树上，按索引双向遍历的迭代器。

 @param root 树的根节点
 @param index 首项索引
 @param endIndex 尾项索引
 @param depth 树的层数 (levels 数组的长度)
 */
public final class PersistentVectorIterator extends g0 {
    public int depth;

    public Object[] levels;

    public boolean atEnd;

    public PersistentVectorIterator(Object[] root, int index, int endIndex, int depth) {
        super(index, endIndex);
        
        this.depth = depth;

        Object[] levels = new Object[depth];
        this.levels = levels;

        // 层级 0 应该总是根节点
        boolean atEnd = index == endIndex;
        this.atEnd = atEnd;
        levels[0] = root;
        
        // Starting at the end there is no element at index, so the path is built for index - 1;
        // previous() can then return that last element without refilling.
        int correctedIndex = atEnd ? index - 1 : index;
        fillPath(correctedIndex, 1);
    }

    public Object currentValue() {
        int i = this.j & 31;
        Object leaf = this.levels[depth - 1];
        leaf.getClass();
        return ((Object[]) leaf)[i];
    }
    
    /**
     利用定位的 index 从 startLevel 起向下填充路径
    */
    public void fillPath(int index, int startLevel) {
        // shift starts at 5 bits per level below startLevel and drops by 5 each step: with depth 3
        // and startLevel 1, va2.v uses shift 10 for level 1 and shift 5 for level 2, while the
        // leaf itself is read with j & 31.
        int shift = (depth - startLevel) * 5;
        for (int level = startLevel; level < depth; level++) {
            Object prev = levels[level - 1];
            prev.getClass();
            levels[level] = ((Object[]) prev)[va2.v(index, shift)];
            shift -= 5;
        }
    }

    /**
     跨越叶节点边界后重新填充路径
    */
    public void seekLeaf(int boundary) {
        // 统计低位中等于 boundary 的 5 位分组
        int diffLevel = 0;
        // After next(), matching groups of 0 show j has just entered a new leaf; after previous(),
        // groups of 31 show it has just stepped back into an earlier one.
        while (va2.v(this.j, diffLevel) == boundary) {
            diffLevel += 5;
        }

        if (diffLevel > 0) {
            // With diffLevel 5, as when j moves from 31 to 32, startLevel + 1 equals depth - 1 and
            // only the leaf is refetched; each further matched group refetches one more level
            // above.
            int startLevel = depth - 1 - (diffLevel / 5);
            fillPath(this.j, startLevel + 1);
        }
    }

    @Override
    public Object next() {
        if (hasNext()) {
            Object value = currentValue();
            this.j++;
            // Reaching k sets atEnd and leaves the path on the last element, which the next
            // previous() returns without moving the path.
            if (this.j == this.k) {
                this.atEnd = true;
            } else {
                seekLeaf(0);
            }
            return value;
        } else {
            fa1.q();
            return null;
        }
    }

    @Override
    public Object previous() {
        if (hasPrevious()) {
            this.j--;
            if (this.atEnd) {
                this.atEnd = false;
                return currentValue();
            } else {
                seekLeaf(31);
                return currentValue();
            }
        } else {
            fa1.q();
            return null;
        }
    }
}

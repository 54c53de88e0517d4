/*
 * Turns an adapter position into a patch size, a width and height in grid cells, by walking a
 * repeating cycle of shapes: five steps for the small pattern and six for the large. fromIndex
 * picks the cycle from the pattern type, the cycle picks a shape from the index, and a per-pattern
 * table turns that shape into a new QuiltPatch. Patches are value objects: two are equal when both
 * sides match, and they sort by height and then by width.
 */
package com.daldazo.ameo.QuiltView;

public class QuiltPatch implements Comparable {
    /**
     * Public and mutable, yet equals and hashCode read these, so changing a patch held in a hash
     * set or map stops it from being found.
     */
    public int width;
    public int height;

    public QuiltPatch(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Return the appropriate size patch for the passed shape in a small pattern
     */
    private static QuiltPatch smallForShape(PatchShape shape) {
        // EIGHT never reaches this table from smallForIndex; it would fall to the 2 x 2 default.
        switch (shape) {
            case ONE:
                return new QuiltPatch(1, 1);
            case TWO_TALL:
                return new QuiltPatch(1, 2);
            case TWO_LONG:
                return new QuiltPatch(2, 1);
            case FOUR:
                return new QuiltPatch(2, 2);
            case SIX:
                return new QuiltPatch(3, 2);
            default:
                return new QuiltPatch(2, 2);
        }
    }

    /**
     * Return the appropriate size patch for the passed shape in a large pattern
     */
    private static QuiltPatch largeForShape(PatchShape shape) {
        // Only EIGHT, FOUR and TWO_LONG come from largeForIndex; any other shape gets the 2 wide
        // by 3 tall default.
        switch (shape) {
            case TWO_LONG:
                return new QuiltPatch(2, 2);
            case FOUR:
                return new QuiltPatch(2, 3);
            case EIGHT:
                return new QuiltPatch(4, 3);
            default:
                return new QuiltPatch(2, 3);
        }
    }

    /**
     * Return the "next" patch
     *
     * @param index Index from adapter
     * @param type  Pattern size (4 for the large pattern, anything else for the small one)
     * @return The next patch
     */
    public static QuiltPatch fromIndex(int index, int type) {
        // Type 3 and every value except 4 use the small cycle.
        switch (type) {
            case 3:
                return smallForIndex(index);
            case 4:
                return largeForIndex(index);
            default:
                return smallForIndex(index);
        }
    }

    /**
     * Return the next patch for a small (X,X,X) pattern
     */
    private static QuiltPatch smallForIndex(int index) {
        // The small cycle gives widths by heights of 3x2, 2x2, 1x1, 1x2, 2x1 and then repeats. A
        // negative index leaves a negative remainder, because Java's % keeps the sign, so it hits
        // the default and gets 2x2.
        switch (index % 5) {
            case 0:
                return smallForShape(PatchShape.SIX);
            case 1:
                return smallForShape(PatchShape.FOUR);
            case 2:
                return smallForShape(PatchShape.ONE);
            case 3:
                return smallForShape(PatchShape.TWO_TALL);
            case 4:
                return smallForShape(PatchShape.TWO_LONG);
            default:
                return smallForShape(PatchShape.FOUR);
        }
    }

    /**
     * Return the next patch for a large (X,X,X,X) pattern
     */
    private static QuiltPatch largeForIndex(int index) {
        // For example, index 7 gives 7 % 6 = 1, which is FOUR, a patch 2 wide and 3 tall.
        switch (index % 6) {
            case 0:
                return largeForShape(PatchShape.EIGHT);
            case 1:
                return largeForShape(PatchShape.FOUR);
            case 2:
                return largeForShape(PatchShape.TWO_LONG);
            case 3:
                return largeForShape(PatchShape.TWO_LONG);
            case 4:
                return largeForShape(PatchShape.FOUR);
            case 5:
                return largeForShape(PatchShape.TWO_LONG);
            default:
                return largeForShape(PatchShape.FOUR);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof QuiltPatch)) return false;
        QuiltPatch rhs = (QuiltPatch) o;
        return rhs.height == height && rhs.width == width;
    }

    @Override
    public int hashCode() {
        // Equal patches get equal codes; width 3 and height 2 give 2 + 300 = 302.
        return height + (width * 100);
    }

    @Override
    public String toString() {
        // Height comes first, so a patch 3 wide and 2 tall prints as "Patch: 2 x 3".
        return "Patch: " + height + " x " + width;
    }

    @Override
    public int compareTo(Object rhs) {
        // With a null or non-patch argument, this patch reports itself as the smaller.
        if (rhs == null) return -1;
        if (!(rhs instanceof QuiltPatch)) return -1;
        QuiltPatch patch = (QuiltPatch) rhs;
        if (patch.equals(this)) return 0;
        // Height decides first and width breaks ties: 2 wide by 2 tall against 3 wide by 2 tall
        // gives -1.
        if ((height < patch.height) || ((height == patch.height) && (width < patch.width))) return -1;
        return 1;
    }

    private enum PatchShape {
        EIGHT,
        SIX,
        FOUR,
        ONE,
        TWO_LONG,
        TWO_TALL
    }
}

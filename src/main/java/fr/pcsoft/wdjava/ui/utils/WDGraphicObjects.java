/*
 * Plain mutable value types for 2D geometry: float and int rectangles, float and int sizes, float
 * and int points, and a text block that pairs a float rectangle with a character range. Rectangles
 * store their four edges (left, top, right, bottom) instead of origin plus size, so width and
 * height are derived by subtraction, and every setter that takes a size turns it into right and
 * bottom edges. Rect and Size can be filled from a little-endian int buffer, and Rect converts to
 * and from WDRectangle, which uses position plus size. Clones and copy constructors copy field
 * values, and none of the types synchronize access.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDRectangle;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.IOException;

public class WDGraphicObjects {


    /**
     * Float rectangle held as four edges; a rectangle is empty when right <= left or bottom <=
     * top, and such a rectangle contains no point, though the edges are never reordered or
     * checked.
     */
    public static final class RectF implements Cloneable {

        /**
         * Text pieces built once at class load and used by clone's error log and by toString.
         */
        private final static String[] strings = {decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
        };

        private float left = 0;
        private float top = 0;
        private float right = 0;
        private float bottom = 0;

        @Override
        public int hashCode() {
            // Both +0.0f and -0.0f compare equal to +0.0f, so either zero hashes to 0; this keeps
            // the hash in step with equals, which also uses != and so treats the two zeros as
            // equal.
            int result = left != +0.0f ? Float.floatToIntBits(left) : 0;
            result = 31 * result + (top != +0.0f ? Float.floatToIntBits(top) : 0);
            result = 31 * result + (right != +0.0f ? Float.floatToIntBits(right) : 0);
            result = 31 * result + (bottom != +0.0f ? Float.floatToIntBits(bottom) : 0);
            return result;
        }

        @Override
        public RectF clone() {
            RectF result = null;
            try {
                // Object.clone copies the four primitive fields, so the copy is independent of
                // this rectangle.
                result = (RectF) super.clone();
            } catch (CloneNotSupportedException e) {
                AssertChecks.logError(strings[0], e);
                // Reached only if cloning fails; the error is logged and the same instance is
                // returned, so the caller then shares this object instead of holding a copy.
                result = this;
            }
            return result;
        }

        public RectF(float _left, float _top, float _right, float _bottom) {
            super();
            set(_left, _top, _right, _bottom);
        }

        public RectF() {
            super();
        }

        /**
         * Strict comparisons mean rectangles that only touch do not intersect: [0,10) and [10,20)
         * on x give 0 < 20 but 10 < 10 is false. Empty rectangles are not rejected first, and both
         * arguments must be non-null.
         */
        public static boolean intersects(RectF r1, RectF r2) {
            return r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom;
        }

        public RectF(RectF src) {
            super();
            set(src);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;

            RectF rectF = (RectF) obj;

            if (rectF.left != left)
                return false;
            if (rectF.top != top)
                return false;
            if (rectF.right != right)
                return false;
            return rectF.bottom == bottom;

        }

        /**
         * Stores the edges as given, with no reordering, so set(10, 0, 5, 0) yields a negative
         * width of -5.
         */
        public final void set(float _left, float _top, float _right, float _bottom) {
            left = _left;
            top = _top;
            right = _right;
            bottom = _bottom;
        }

        @Override
        public String toString() {
            return strings[2] + left + strings[3] + top + strings[1] + right + strings[3] + bottom + "";
        }

        public final void setBottom(float _bottom) {
            bottom = _bottom;
        }

        public final float getBottom() {
            return bottom;
        }

        /**
         * Derived from the edges; negative when bottom lies above top.
         */
        public final float getHeight() {
            return bottom - top;
        }

        public final void setLeft(float _left) {
            left = _left;
        }

        /**
         * Half-open test: the left and top edges are inside, the right and bottom edges outside,
         * so (10,0) is not in (0,0,10,10). The leading checks make any empty rectangle contain
         * nothing.
         */
        public final boolean contains(float x, float y) {
            return left < right && top < bottom
                    && x >= left && x < right && y >= top && y < bottom;
        }

        public final float getLeft() {
            return left;
        }

        public final void setRight(float _right) {
            right = _right;
        }

        public final float getRight() {
            return right;
        }

        /**
         * Converts origin plus size to edges, e.g. (5, 5, 20, 10) gives right 25 and bottom 15.
         */
        public final void setSizeAndLocation(float _left, float _top, float _width, float _height) {
            left = _left;
            top = _top;
            right = _left + _width;
            bottom = _top + _height;
        }

        /**
         * Keeps left and top and moves the far edges, so the size is measured from the current
         * origin.
         */
        public final void setSize(float _width, float _height) {
            right = left + _width;
            bottom = top + _height;
        }

        /**
         * With moveEdges the far edges shift by the same delta so the size is kept: left 10, right
         * 30, new left 15 gives right 35 and width 20. Without it only left and top move, so the
         * same call leaves right at 30 and width 15.
         */
        public final void setLocation(float _left, float _top, boolean moveEdges) {
            if (moveEdges) {
                right += _left - left;
                bottom += _top - top;
            }
            left = _left;
            top = _top;
        }

        public final void setTop(float _top) {
            top = _top;
        }

        public final float getTop() {
            return top;
        }

        /**
         * The vertical offset is an int and is widened to float before it is added to top and
         * bottom.
         */
        public void offset(float x, int y) {
            this.left += x;
            this.top += y;
            this.right += x;
            this.bottom += y;
        }

        public final float getWidth() {
            return right - left;
        }

        /**
         * Each edge is cast to int, which truncates toward zero: 2.7 becomes 2 and -1.5 becomes
         * -1, so a rectangle crossing zero can shift differently on each side.
         */
        public Rect toRect() {
            return new Rect((int) left, (int) top, (int) right, (int) bottom);
        }

        /**
         * Copies values only; later changes to src do not reach this rectangle. src must be
         * non-null.
         */
        public final void set(RectF src) {
            this.left = src.left;
            this.top = src.top;
            this.right = src.right;
            this.bottom = src.bottom;
        }

        // XOR-decodes an obfuscated string with a 5-character key
        private static String decode(final char[] input) {
            int len = input.length;
            char output;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        output = 106;
                        break;
                    case 1:
                        output = 63;
                        break;
                    case 2:
                        output = 8;
                        break;
                    case 3:
                        output = 99;
                        break;
                    default:
                        output = 77;
                        break;
                }
                input[i] ^= output;
            }
            return new String(input).intern();
        }

        private static char[] prepare(final String input) {
            final char[] data = input.toCharArray();
            if (data.length == 1) {
                data[0] ^= 77;
            }
            return data;
        }

    }

    /**
     * Integer rectangle held as four edges, with the same half-open containment and strict
     * intersection rules as RectF.
     */
    public static final class Rect implements Cloneable {

        /**
         * Text pieces built once at class load and used by the error logs and by toString.
         */
        private final static String[] strings = {decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
        };

        private int left = 0;
        private int top = 0;
        private int right = 0;
        private int bottom = 0;

        /**
         * Converts WDRectangle's origin and size into edges, e.g. x 10, width 30 gives left 10 and
         * right 40; toRectWL does the reverse.
         */
        public static final Rect createFromRectWL(WDRectangle rectangle) {
            int left = rectangle.getXCoord();
            int top = rectangle.getYCoord();
            int right = left + rectangle.getWidth();
            int bottom = top + rectangle.getHeight();
            return new Rect(left, top, right, bottom);
        }

        public final int getTop() {
            return top;
        }

        public Rect(int l, int t, int r, int b) {
            super();
            set(l, t, r, b);
        }

        // Reads left, top, width and height from the buffer
        public Rect(byte[] masque) {
            // Layout read: four consecutive little-endian ints, in the order left, top, width,
            // height.
            LittleEndianInputStream in = null;
            try {
                in = new LittleEndianInputStream(masque);
                // All four reads are argument expressions evaluated before the call, so if any
                // read fails setSizeAndLocation never runs and every edge stays 0.
                setSizeAndLocation(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            } catch (IOException e) {
                // A short or unreadable buffer is logged rather than thrown, so construction
                // always succeeds, leaving the all-zero rectangle.
                AssertChecks.logError(strings[0], e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;

            Rect rect = (Rect) obj;

            if (left != rect.left)
                return false;
            if (top != rect.top)
                return false;
            if (right != rect.right)
                return false;
            return bottom == rect.bottom;

        }

        @Override
        public int hashCode() {
            // Combines the edges in a fixed order with multiplier 31, so equal rectangles, which
            // equals compares edge by edge, always hash the same.
            int result = left;
            result = 31 * result + top;
            result = 31 * result + right;
            result = 31 * result + bottom;
            return result;
        }

        @Override
        public Rect clone() {
            Rect result = null;
            try {
                result = (Rect) super.clone();
            } catch (CloneNotSupportedException e) {
                AssertChecks.logError(strings[1], e);
                // Reached only if cloning fails; the same instance is returned after logging, so
                // the caller shares this object.
                result = this;
            }
            return result;
        }

        public Rect(Rect src) {
            super();
            set(src);

        }

        public Rect() {
            super();
        }

        /**
         * Width and height are computed from the edges at call time, so an inverted rectangle
         * yields negative sizes.
         */
        public final WDRectangle toRectWL() {
            return new WDRectangle(left, top, getWidth(), getHeight());
        }

        public void offset(int dx, int dy) {
            left += dx;
            top += dy;
            right += dx;
            bottom += dy;
        }

        public final void set(Rect src) {
            this.left = src.left;
            this.top = src.top;
            this.right = src.right;
            this.bottom = src.bottom;
        }

        public final void setLeft(int _left) {
            left = _left;
        }

        /**
         * Takes float coordinates and compares them to the int edges, so a point at 9.5 lies
         * inside [0,10) on that axis.
         */
        public final boolean contains(float x, float y) {
            return left < right && top < bottom
                    && x >= left && x < right && y >= top && y < bottom;
        }

        /**
         * Touching rectangles do not intersect, since every comparison is strict.
         */
        public static boolean intersects(Rect r1, Rect r2) {
            return r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom;
        }

        public final void set(int l, int t, int r, int b) {
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
        }

        /**
         * The right edge is computed from the field just assigned and the bottom from the
         * argument; both hold the same values, left + w and top + h.
         */
        public final void setSizeAndLocation(int _left, int _top, int w, int h) {
            this.left = _left;
            this.top = _top;
            this.right = left + w;
            this.bottom = _top + h;
        }

        public final void setTop(int _top) {
            top = _top;
        }

        public final int getHeight() {
            return bottom - top;
        }

        /**
         * Same rule as RectF.setLocation: moveEdges keeps the size by shifting right and bottom by
         * the move, otherwise only the origin moves.
         */
        public final void setLocation(int x, int y, boolean moveEdges) {
            if (moveEdges) {
                right += x - this.left;
                bottom += y - this.top;
            }
            this.left = x;
            this.top = y;
        }

        public final int getWidth() {
            return right - left;
        }

        /**
         * The arithmetic shift floors toward negative infinity, so left -3, right 0 gives -2
         * rather than -1.
         */
        public final int getCenterX() {
            return (left + right) >> 1;
        }

        public final int getCenterY() {
            return (top + bottom) >> 1;
        }

        public final int getLeft() {
            return left;
        }

        public final int getRight() {
            return right;
        }

        public final int getBottom() {
            return bottom;
        }

        public final void setBottom(int _bottom) {
            bottom = _bottom;
        }

        public final void setRight(int _right) {
            right = _right;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder(strings[3]).append(left).append(strings[2]).append(top).append(strings[4]).append(right).append(strings[2])
                    .append(bottom);
            return sb.toString();
        }

        // XOR-decodes an obfuscated string with a 5-character key
        private static String decode(final char[] input) {
            int len = input.length;
            char output;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        output = 70;
                        break;
                    case 1:
                        output = 25;
                        break;
                    case 2:
                        output = 116;
                        break;
                    case 3:
                        output = 28;
                        break;
                    default:
                        output = 60;
                        break;
                }
                input[i] ^= output;
            }
            return new String(input).intern();
        }

        private static char[] prepare(final String input) {
            final char[] data = input.toCharArray();
            if (data.length == 1) {
                data[0] ^= 60;
            }
            return data;
        }

        /**
         * Keeps left and top, so the new size is measured from the current origin.
         */
        public final void setSize(int w, int h) {
            this.right = left + w;
            this.bottom = top + h;
        }

    }

    /**
     * Mutable float width and height pair.
     */
    public static final class SizeF {

        private float h;
        private float w;

        public SizeF(final float w, final float h) {
            this.w = w;
            this.h = h;
        }

        @Override
        public String toString() {
            return w + "" + h;
        }

        public float getHeight() {
            return h;
        }

        public final float getWidth() {
            return w;
        }

        @Override
        public int hashCode() {
            // XORs the raw bit patterns of width and height into one hash.
            final float v = h;
            return Float.floatToIntBits(w) ^ Float.floatToIntBits(v);
        }

        @Override
        public boolean equals(final Object other) {
            // Null gives false and an instance of another class gives false; only a SizeF with the
            // same width and height compares equal.
            boolean bResult = false;
            if (other == null) {
                bResult = false;
            } else if (this == other) {
                bResult = true;
            } else if (other instanceof SizeF) {
                SizeF o = (SizeF) other;
                bResult = (this.w == o.w && this.h == o.h);
            }
            return bResult;
        }

        public final void set(float newWidth, float newHeight) {
            w = newWidth;
            h = newHeight;
        }

    }

    /**
     * Mutable int width and height pair.
     */
    public static final class Size {

        /**
         * Built once at class load and used as the tag when logging a failed buffer read.
         */
        private final static String tag = decode(prepare(""));
        private int h;

        private int w;

        public Size(final int w, final int h) {
            this.w = w;
            this.h = h;
        }

        @Override
        public String toString() {
            return w + "" + h;
        }

        public int getHeight() {
            return h;
        }

        public final int getWidth() {
            return w;
        }

        @Override
        public int hashCode() {
            // Width is rotated by 16 bits before the XOR so swapped sizes differ: width 1, height
            // 0 gives 65536, while width 0, height 1 gives 1.
            final int v = w;
            return (v >>> 16 | v << 16) ^ h;
        }

        @Override
        public boolean equals(final Object other) {
            boolean bResult = false;
            if (other == null) {
                bResult = false;
            } else if (this == other) {
                bResult = true;
            } else if (other instanceof Size) {
                Size o = (Size) other;
                bResult = (this.w == o.w && this.h == o.h);
            }
            return bResult;
        }

        // Reads width and height from the buffer
        public Size(byte[] masque) {
            LittleEndianInputStream in = null;
            try {
                in = new LittleEndianInputStream(masque);
                // Width is stored before height is read, so a buffer holding only one int leaves
                // the width set and the height at 0, and the error is logged rather than thrown.
                this.w = in.readInt();
                this.h = in.readInt();
            } catch (IOException e) {
                AssertChecks.logError(tag, e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }

        public final void set(int newWidth, int newHeight) {
            w = newWidth;
            h = newHeight;
        }

        // XOR-decodes an obfuscated string with a 5-character key
        private static String decode(final char[] input) {
            int len = input.length;
            char output;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        output = 65;
                        break;
                    case 1:
                        output = 1;
                        break;
                    case 2:
                        output = 14;
                        break;
                    case 3:
                        output = 126;
                        break;
                    default:
                        output = 19;
                        break;
                }
                input[i] ^= output;
            }
            return new String(input).intern();
        }

        private static char[] prepare(final String input) {
            final char[] data = input.toCharArray();
            if (data.length == 1) {
                data[0] ^= 19;
            }
            return data;
        }

        /**
         * Converts both sides in place with ScreenUnits.convertUnit, from the first unit code to
         * the second, and returns this so calls can be chained.
         */
        public final Size convertUnit(int pUniteDepart, int pUniteArrivee) {
            // Math.floor rounds each converted value down before the cast, e.g. 10.7 becomes 10
            // and -0.2 becomes -1.
            w = (int) Math.floor(ScreenUnits.convertUnit(w, pUniteDepart, pUniteArrivee));
            h = (int) Math.floor(ScreenUnits.convertUnit(h, pUniteDepart, pUniteArrivee));
            return this;
        }

    }

    /**
     * Mutable float point.
     */
    public static class PointF {

        private final static String[] strings = {decode(prepare("")),
                decode(prepare(""))};
        private float x;
        private float y;

        public PointF(float _x, float _y) {
            super();
            x = _x;
            y = _y;
        }

        public PointF() {
            super();
            x = 0;
            y = 0;
        }

        public PointF(PointF src) {
            super();
            x = src.x;
            y = src.y;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            PointF pointF = (PointF) object;

            // Float.compare treats two NaN values as equal and tells +0.0f from -0.0f, unlike ==;
            // hashCode maps both zeros to 0, so objects that compare equal still hash alike.
            if (Float.compare(pointF.x, x) != 0) {
                return false;
            }
            if (Float.compare(pointF.y, y) != 0) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Either zero value hashes to 0, the same rule RectF uses for its edges.
            int result = x != +0.0f ? Float.floatToIntBits(x) : 0;
            result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
            return result;
        }

        @Override
        public String toString() {
            return strings[1] + x + strings[0] + y + "";
        }

        public void set(final float _x, float _y) {
            this.x = _x;
            this.y = _y;
        }

        public final float getY() {
            return y;
        }

        public final float getX() {
            return x;
        }

        /**
         * Moves the point in place by the given deltas.
         */
        public final void offset(final float dx, final float dy) {
            this.x += dx;
            this.y += dy;
        }

        // XOR-decodes an obfuscated string with a 5-character key
        private static String decode(final char[] input) {
            int len = input.length;
            char output;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        output = 86;
                        break;
                    case 1:
                        output = 92;
                        break;
                    case 2:
                        output = 60;
                        break;
                    case 3:
                        output = 40;
                        break;
                    default:
                        output = 17;
                        break;
                }
                input[i] ^= output;
            }
            return new String(input).intern();
        }

        private static char[] prepare(final String input) {
            final char[] data = input.toCharArray();
            if (data.length == 1) {
                data[0] ^= 17;
            }
            return data;
        }

    }

    /**
     * Mutable int point.
     */
    public static class Point {

        private final static String[] strings = {decode(prepare("")),
                decode(prepare(""))};
        private int x;
        private int y;

        public Point() {
            super();
            x = 0;
            y = 0;
        }

        public Point(int newX, int newY) {
            super();
            x = newX;
            y = newY;
        }

        public Point(Point point) {
            super();
            x = point.x;
            y = point.y;
        }

        @Override
        public boolean equals(final Object o) {
            // Starts as true and is cleared when either coordinate differs, so both coordinates
            // must match for a true result.
            boolean bSuccess = true;
            if (this == o) {
                bSuccess = true;
            } else if (o == null || getClass() != o.getClass()) {
                bSuccess = false;
            } else {
                Point point = (Point) o;
                if (x != point.x) {
                    bSuccess = false;
                }
                if (y != point.y) {
                    bSuccess = false;
                }
            }
            return bSuccess;
        }

        @Override
        public int hashCode() {
            // Weights x by 31 before adding y, so (1,0) hashes to 31 and (0,1) to 1.
            return 31 * x + y;
        }

        @Override
        public String toString() {
            return strings[1] + x + strings[0] + y + "";
        }

        public void set(final int aX, final int aY) {
            x = aX;
            y = aY;
        }

        public final int getY() {
            return y;
        }

        public final int getX() {
            return x;
        }

        public final void offset(int dx, int dy) {
            x += dx;
            y += dy;
        }

        // XOR-decodes an obfuscated string with a 5-character key
        private static String decode(final char[] input) {
            int len = input.length;
            char output;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        output = 59;
                        break;
                    case 1:
                        output = 80;
                        break;
                    case 2:
                        output = 28;
                        break;
                    case 3:
                        output = 19;
                        break;
                    default:
                        output = 44;
                        break;
                }
                input[i] ^= output;
            }
            return new String(input).intern();
        }

        private static char[] prepare(final String input) {
            final char[] data = input.toCharArray();
            if (data.length == 1) {
                data[0] ^= 44;
            }
            return data;
        }

    }

    /**
     * A run of characters laid out in a float rectangle: the rectangle plus the index of its first
     * character and the number of characters.
     */
    public static final class TextBlock implements Cloneable {

        private final static String[] strings = {decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))};

        /**
         * Owned by this block; the set methods copy into it rather than replace it, so the
         * instance returned by getRect stays the same one.
         */
        private RectF rect = new RectF();
        /**
         * A new block starts with index -1 and count 0 until a set method is called.
         */
        private int firstCharIndex = -1;
        private int charCount = 0;

        /**
         * Copies the values of r, so the caller can reuse r afterwards without changing this
         * block.
         */
        public final void set(RectF r, int c1, int c2) {
            rect.set(r);
            firstCharIndex = c1;
            charCount = c2;
        }

        public final void set(float left, float top, float right, float bottom, int firstChar, int charcount) {
            rect.set(left, top, right, bottom);
            firstCharIndex = firstChar;
            charCount = charcount;
        }

        @Override
        public int hashCode() {
            // Mixes the rectangle hash with the count and the start index, matching the three
            // fields equals compares.
            int result = rect.hashCode();
            result = 31 * result + charCount;
            result = 31 * result + firstCharIndex;
            return result;
        }

        @Override
        public TextBlock clone() {
            TextBlock result = null;
            try {
                result = (TextBlock) super.clone();
                // Object.clone would leave both blocks sharing one RectF, so the rectangle is
                // cloned separately to keep the copy independent.
                result.rect = this.rect.clone();
            } catch (CloneNotSupportedException e) {
                AssertChecks.logError(strings[2], e);
                // On failure the same instance is returned after logging, so the rectangle stays
                // shared with the caller.
                result = this;
            }
            return result;
        }

        @Override
        public String toString() {
            return strings[0] + rect.toString() + strings[1] + firstCharIndex + strings[1] + charCount + "";
        }

        public final int getCharCount() {
            return charCount;
        }

        public final int getFirstCharIndex() {
            return firstCharIndex;
        }

        /**
         * Returns the internal rectangle itself; changing it changes this block.
         */
        public final RectF getRect() {
            return rect;
        }

        /**
         * Inclusive end index: start 5 with count 3 gives 7. With the initial values it gives -2,
         * and with count 0 it is one below the start.
         */
        public final int getLastCharIndex() {
            return firstCharIndex + charCount - 1;
        }

        @Override
        public boolean equals(Object o) {
            boolean bResult = true;
            if (this == o) {
                bResult = true;
            } else if (o == null || getClass() != o.getClass()) {
                bResult = false;
            } else {
                TextBlock that = (TextBlock) o;
                // Rectangle equality compares edges with !=, so +0.0f and -0.0f edges count as the
                // same.
                bResult = rect.equals(that.rect) && this.firstCharIndex == that.firstCharIndex && this.charCount == that.charCount;
            }
            return bResult;
        }

        // XOR-decodes an obfuscated string with a 5-character key
        private static String decode(final char[] input) {
            int len = input.length;
            char output;
            for (int i = 0; len > i; i++) {
                switch (i % 5) {
                    case 0:
                        output = 98;
                        break;
                    case 1:
                        output = 52;
                        break;
                    case 2:
                        output = 102;
                        break;
                    case 3:
                        output = 39;
                        break;
                    default:
                        output = 44;
                        break;
                }
                input[i] ^= output;
            }
            return new String(input).intern();
        }

        private static char[] prepare(final String input) {
            final char[] data = input.toCharArray();
            if (data.length == 1) {
                data[0] ^= 44;
            }
            return data;
        }

    }

}

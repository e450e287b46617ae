package styles;

// ViewfinderView's attrs, in the index order it reads (declared in res/values/attrs.xml).
public final class Styleables {
    /**
     * This is the generated array itself, so its order follows the declared attrs.
     */
    public static final int[] viewfinderView = org.scanner.R.styleable.ViewfinderView;
}

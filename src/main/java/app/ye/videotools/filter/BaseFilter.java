/*
 * Holds one video filter's setup: an integer type code plus up to five lookup images, each kept as
 * a packed ARGB pixel array with its width and height. Subclass constructors set the type and fill
 * slots from 1 upward. Any slot they skip stays null with a zero size.
 */
package app.ye.videotools.filter;

public class BaseFilter {
    /**
     * These type codes are package-private, so only classes in this package can name them; each
     * subclass assigns one to type.
     */
    static final int FILTER_NONE 		=	0;
    static final int FILTER_COLORMAP 	=	1;
    static final int FILTER_BACKGROUND	=	2;
    static final int FILTER_BRANNAN     =	3;
    static final int FILTER_EARLYBIRD 	=	4;
    static final int FILTER_HEFE 		=	5;
    static final int FILTER_INKWELL 	=	6;
    static final int FILTER_VIGNETTE 	=	7;
    static final int FILTER_LORDKELVIN  =	8;
    static final int FILTER_SUTRO 		=	9;
    static final int FILTER_TOASTER 	=	10;
    static final int FILTER_BLACKWHITE 	=	11;
    static final int FILTER_HIGHCONTRAST =	12;
    static final int FILTER_XPROLL      =   13;
    static final int FILTER_SEXY        =   14;
    static final int FILTER_ANGEL        =  15;

    public int type = FILTER_NONE;
    /**
     * Each array is row-major with a stride equal to its width, so its length is width*height.
     */
    public int[] mTexture1 = null;
    public int mWidth1 = 0, mHeight1 = 0;
    public int[] mTexture2 = null;
    public int mWidth2 = 0, mHeight2 = 0;
    public int[] mTexture3 = null;
    public int mWidth3 = 0, mHeight3 = 0;
    public int[] mTexture4 = null;
    public int mWidth4 = 0, mHeight4 = 0;
    public int[] mTexture5 = null;
    public int mWidth5 = 0, mHeight5 = 0;
}

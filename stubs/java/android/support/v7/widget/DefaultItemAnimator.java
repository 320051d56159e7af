// Stand-in for android.support.v7.widget.DefaultItemAnimator (recyclerview library, not served): the
// stand-in RecyclerView shows changes at once, so this animator only names the default choice.
package android.support.v7.widget;

/**
 * Animates nothing here.
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}

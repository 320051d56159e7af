/*
 * Declares an empty package-private class with no members.
 */
package qsbk.app.live.widget;

class EmptyPlaceholder {

}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package app.remix.util;

class Holder {

}

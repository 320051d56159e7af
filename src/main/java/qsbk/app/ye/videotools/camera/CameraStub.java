/*
 * Declares an empty package-private class with no members or behavior.
 */
package qsbk.app.ye.videotools.camera;

class CameraStub {
}

/*
 * Runnable that AppController.onCreate posts to run the deferred SDK setup, but only when
 * shouldInit finds the app's main process.
 */
package qsbk.app.remix;

class AppInitializer implements Runnable {
    final AppController appController;

    AppInitializer(AppController appController) {
        this.appController = appController;
    }

    @Override
    public void run() {
        if (appController.shouldInit()) {
            appController.init();
        }
    }
}

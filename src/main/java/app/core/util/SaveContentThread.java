/*
 * Background thread that, when run, passes its stored content and path to
 * CacheCleaner.saveContent; a null path skips the write.
 */
package app.core.util;

final class SaveContentThread extends Thread {
		final String url;
		final String path;
		final String content;
		
		SaveContentThread(final String name, final String url, final String path, final String content) {
			super(name);
			this.url = url;
			this.path = path;
			this.content = content;
		}

		@Override
		public void run() {
			if (url != null) {
			}
			if (path != null) {
				CacheCleaner.saveContent(path, content);
			}
			super.run();
		}
}

/*
 * Gson type token for a List of Message, used to read the response's "data" array.
 */
package qsbk.app.remix.ui.message;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import qsbk.app.remix.model.Message;

class MessageListTypeToken extends TypeToken<List<Message>> {
	final MessageRequestCallback requestCallback;

	MessageListTypeToken(MessageRequestCallback requestCallback) {
		this.requestCallback = requestCallback;
	}
}

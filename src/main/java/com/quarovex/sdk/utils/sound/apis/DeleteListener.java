/*
 * Reports a delete's outcome: success carries nothing, failure carries a message.
 */
package com.quarovex.sdk.utils.sound.apis;

public interface DeleteListener {
		void success();
		void failed(String msg);
}

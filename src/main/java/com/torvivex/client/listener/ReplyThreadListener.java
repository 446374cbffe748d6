package com.torvivex.client.listener;

/** Told when the reply button of a floor is tapped, with that floor's reply url. */
public interface ReplyThreadListener {
	void reply(String replyUrl);
}

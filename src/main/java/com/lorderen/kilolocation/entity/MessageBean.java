package com.lorderen.kilolocation.entity;

/**
 * Every server reply: result is "success" or "error", text is shown to the user, and value is the
 * payload, whose toString() is its JSON.
 */
public class MessageBean {

	private String result;
	private String text;
	/**
	 * Typed only as Object, so callers reparse its toString() with JsonUtil into the class they
	 * expect.
	 */
	private Object value;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

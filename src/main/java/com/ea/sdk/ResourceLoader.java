package com.ea.sdk;

/**
 * Gives the sound manager the bytes of a resource by its id.
 */
public interface ResourceLoader {
	/**
	 * Returns the whole resource as one byte array, looked up by its id.
	 */
	public byte[] loadResource(int id);
}

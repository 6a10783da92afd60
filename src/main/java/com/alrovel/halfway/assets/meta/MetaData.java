package com.alrovel.halfway.assets.meta;

/** All MetaData classes implement this interface. */
public interface MetaData {
	// Marker interface for all MetaData classes. No methods.
}

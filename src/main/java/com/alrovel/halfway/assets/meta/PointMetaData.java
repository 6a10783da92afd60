/*
 * A plain integer x and y pair stored as asset meta data.
 */
package com.alrovel.halfway.assets.meta;

public class PointMetaData implements MetaData{
		public int x;
		public int y;
		
		public PointMetaData(){ }
		
		public PointMetaData(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

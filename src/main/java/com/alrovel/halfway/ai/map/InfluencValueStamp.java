/*
 * Declares an empty public class with no fields or methods.
 */
package com.alrovel.halfway.ai.map;

public class InfluencValueStamp
{
}

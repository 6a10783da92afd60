/*
 * Declares an empty class holding no fields or methods.
 */
package com.alrovel.halfway.unitaction.commands;

public class UseItemCommand 
{
}

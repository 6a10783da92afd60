/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.alrovel.halfway.objects.attributes;

public class CharacterHomeAttribute {
}

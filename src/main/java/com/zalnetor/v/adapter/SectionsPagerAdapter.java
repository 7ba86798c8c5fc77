/*
 * Declares an empty class with no fields or methods.
 */
package com.zalnetor.v.adapter;

public class SectionsPagerAdapter {
}

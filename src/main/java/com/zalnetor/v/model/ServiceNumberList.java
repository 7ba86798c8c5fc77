package com.zalnetor.v.model;

/**
 * An element of serviceNumberList. No member is read.
 */
public class ServiceNumberList {
}

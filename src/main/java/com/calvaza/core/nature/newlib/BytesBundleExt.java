/*
 * Extends BytesBundle without adding any methods.
 */
package com.calvaza.core.nature.newlib;

interface BytesBundleExt extends BytesBundle {}

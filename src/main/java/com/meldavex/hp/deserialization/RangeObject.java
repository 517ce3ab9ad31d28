package com.meldavex.hp.deserialization;

/**
 * class for range fields of Parceable objects
 */

public class RangeObject extends FilterObject {

}

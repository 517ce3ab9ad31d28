package com.meldavex.hp.deserialization;

import org.androidannotations.annotations.EBean;

/**
 * class for boolean filds of Parceable objects
 */

@EBean
public class BooleanObject extends FilterObject {

}

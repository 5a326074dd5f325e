// Written for the class com.ralbelia.model.HuangLi, which the first commit uses but lacks.
package com.ralbelia.model;

/**
 * 黄历 (only a field type of DBMainIndex/DBAfterLoginMainIndex; no member is read)
 */
public class HuangLi {
}

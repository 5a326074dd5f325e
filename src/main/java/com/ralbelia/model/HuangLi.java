package com.ralbelia.model;

/**
 * 黄历 (only a field type of DBMainIndex/DBAfterLoginMainIndex; no member is read)
 */
public class HuangLi {
}

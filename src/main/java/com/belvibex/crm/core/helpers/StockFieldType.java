package com.belvibex.crm.core.helpers;

/**
 * Define the default types of fields the stock can be updated from
 */

public enum StockFieldType {
  STOCK_DETAILS, STOCK_ATTRIBUTES, DEAL_TYPE_ATTRIBUTE;

  public int getValue() {
    // Bit flags usable as a mask: STOCK_DETAILS=1, STOCK_ATTRIBUTES=2, DEAL_TYPE_ATTRIBUTE=4;
    // reordering the constants changes the values.
    return 1 << ordinal();
  }
}

/*
 * Integer stock status codes; the active and archived codes match the status fragments in
 * ApiCarsStockFilters.
 */
package com.belvibex.crm.core.webservices.enums;

public final class StockItemStatus {
    public static final int STOCK_ACTIVE = 1;
    public static final int STOCK_SOLD = 2;
    public static final int STOCK_ARCHIVED = 10;
}

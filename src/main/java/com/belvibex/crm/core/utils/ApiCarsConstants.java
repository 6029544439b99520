/*
 * String pieces for building the cars API's JSON request bodies by concatenation, plus bare field
 * names for its details data. The quoted keys already contain their quotes and trailing colon, so
 * a value is appended right after them. CONTACT_INFORMATION_KEY, SORT_KEY, RANGE_FILTER_KEY and
 * MATCH_FILTER_KEY also open a brace that the caller must close with CLOSE_BRACKET. No escaping of
 * values happens here.
 */
package com.belvibex.crm.core.utils;

public final class ApiCarsConstants {

    public static final String ID_PREFIX = "id_";

    // Quotation marks are quite often used through the JSON body for API calls
    public static final String QUOTATION_MARKS = "\"";
    /**
     * Separates key-value pairs: TITLE_KEY + "\"a\"" + COMA_SPACE + EMAIL_KEY + "\"b\"" gives
     * "title":"a", "email":"b".
     */
    public static final String COMA_SPACE = ", ";

    /**
     * Both braces include a space on their inner side, giving "{ " and " }".
     */
    public static final String OPEN_BRACKET = "{ ";
    public static final String CLOSE_BRACKET = " }";


    // Base filter by which all the cars are filtered out
    public static final String BASE_FILTER = "\"deal_type\":1";
    // Address fields
    public static final String ID_GEO_LEVEL_ONE_KEY = QUOTATION_MARKS + "id_geo_level_1" + QUOTATION_MARKS + ":";
    public static final String ID_GEO_LEVEL_TWO_KEY = QUOTATION_MARKS + "id_geo_level_2" + QUOTATION_MARKS + ":";
    public static final String ID_GEO_LEVEL_THREE_KEY = QUOTATION_MARKS + "id_geo_level_3" + QUOTATION_MARKS + ":";
    public static final String ID_GEO_LEVEL_FOUR_KEY = QUOTATION_MARKS + "id_geo_level_4" + QUOTATION_MARKS + ":";
    public static final String TITLE_KEY = QUOTATION_MARKS + "title" + QUOTATION_MARKS + ":";
    public static final String FIRST_NAME_KEY = QUOTATION_MARKS + "firstname" + QUOTATION_MARKS + ":";
    public static final String LAST_NAME_KEY = QUOTATION_MARKS + "lastname" + QUOTATION_MARKS + ":";
    public static final String STREET_ADDRESS_KEY = QUOTATION_MARKS + "street_address" + QUOTATION_MARKS + ":";
    public static final String PRIMARY_PHONE_KEY = QUOTATION_MARKS + "phone_primary" + QUOTATION_MARKS + ":";
    // Contact information block begin key
    public static final String CONTACT_INFORMATION_KEY = QUOTATION_MARKS + "contact_information" + QUOTATION_MARKS + ":" + OPEN_BRACKET;
    public static final String EMAIL_KEY = QUOTATION_MARKS + "email" + QUOTATION_MARKS + ":";
    /**
     * The JSON field name is current_situation even though the constant is named NOTES_KEY.
     */
    public static final String NOTES_KEY = QUOTATION_MARKS + "current_situation" + QUOTATION_MARKS + ":";

    // Description block begin key
    public static final String DESCRIPTION_KEY = QUOTATION_MARKS + "description" + QUOTATION_MARKS + ":";

    public static final String STATUS_KEY = QUOTATION_MARKS + "status" + QUOTATION_MARKS + ":";
    /**
     * Uses the field id_deal_type, while BASE_FILTER uses deal_type.
     */
    public static final String DEAL_TYPE_ID = QUOTATION_MARKS + "id_deal_type" + QUOTATION_MARKS + ":";
    public static final String PRICE_MIN_FILTER = QUOTATION_MARKS + "price_min" + QUOTATION_MARKS + ":";
    public static final String PRICE_MAX_FILTER = QUOTATION_MARKS + "price_max" + QUOTATION_MARKS + ":";
    public static final String MAKE_FILTER = QUOTATION_MARKS + "make" + QUOTATION_MARKS + ":";
    public static final String FUEL_TYPE_FILTER = QUOTATION_MARKS + "fuel_type" + QUOTATION_MARKS + ":";
    public static final String MODEL_FILTER = QUOTATION_MARKS + "model" + QUOTATION_MARKS + ":";
    public static final String START_DATE_FILTER = QUOTATION_MARKS + "start_date" + QUOTATION_MARKS + ":";
    public static final String END_DATE_FILTER = QUOTATION_MARKS + "end_date" + QUOTATION_MARKS + ":";
    /**
     * Page and limit keys; numeric values are appended without quotes.
     */
    public static final String API_PAGE_PREFIX = QUOTATION_MARKS + "page" + QUOTATION_MARKS + ":";
    public static final String API_LIMIT_PREFIX = QUOTATION_MARKS + "limit" + QUOTATION_MARKS + ":";
    /**
     * Opens a brace for the sort object; its contents and closing brace come from the caller.
     */
    public static final String SORT_KEY = QUOTATION_MARKS + "sort" + QUOTATION_MARKS + ":" + OPEN_BRACKET;
    public static final String FILTER_STATUS_KEY = QUOTATION_MARKS + "filter_status" + QUOTATION_MARKS + ":";
    public static final String PRODUCT_TYPE_ID = QUOTATION_MARKS + "id_product_type" + QUOTATION_MARKS + ":";
    public static final String PRODUCT_ID_KEY = QUOTATION_MARKS + "id_product" + QUOTATION_MARKS + ":";

    /**
     * Concatenating RANGE_FILTER_KEY + PRICE_MIN_FILTER + "1000" + CLOSE_BRACKET gives "range":{
     * "price_min":1000 }.
     */
    public static final String RANGE_FILTER_KEY = QUOTATION_MARKS + "range" + QUOTATION_MARKS + ":" + OPEN_BRACKET;
    /**
     * Opens the match object the same way as the range key, so it also needs a matching
     * CLOSE_BRACKET.
     */
    public static final String MATCH_FILTER_KEY = QUOTATION_MARKS + "match" + QUOTATION_MARKS + ":" + OPEN_BRACKET;
    // Details json node key - product_export_partner
    public static final String DETAILS_PUBLISH_AD_KEY = "product_export_partner";
    public static final String DETAILS_PARTNER_NAME = "partner_name";
    // Details parameters json keys
    public static final String DETAILS_DESCRIPTION = "description";
    public static final String DETAILS_CATEGORY = "id_category";
    public static final String DETAILS_VEHICLE_CONDITION = "condition";
    public static final String DETAILS_MILEAGE = "mileage";
    public static final String DETAILS_ENGINE_HORSEPOWER = "engine_horsepower";
    public static final String DETAILS_ENGINE_CAPACITY = "engine_capacity";
    public static final String DETAILS_COLOR = "id_color";
    public static final String DETAILS_INSURANCE_YEAR = "insurance_year";
    public static final String DETAILS_INSURANCE_MONTH = "insurance_month";
    public static final String DETAILS_VERSION = "id_stock_version";
    public static final String DETAILS_TAX = "tax_details";
    /**
     * The individual and corporate variants sit alongside the plain tax_details name as separate
     * fields.
     */
    public static final String DETAILS_TAX_INDIVIDUAL = "tax_details_individual";
    public static final String DETAILS_TAX_CORPORATE = "tax_details_corporate";
    public static final String DETAILS_REGISTRATION_NUMBER = "registration_number";
    public static final String DETAILS_ENTRY_DATE = "entry_date";
    /**
     * Month and year of registration are separate fields.
     */
    public static final String DETAILS_MONTH = "registration_date_month";
    public static final String DETAILS_YEAR = "registration_date_year";
    public static final String DETAILS_INSPECTION_VALID_UNTIL = "inspection_valid_thru";
    public static final String DETAILS_PLATE = "plate";
    public static final String DETAILS_SERIAL_NUMBER = "serial_number";
    public static final String DETAILS_PREVIOUS_REGISTRATION = "previous_registration";
    public static final String DETAILS_PREVIOUS_REGISTRATIONS = "previous_registrations";
    public static final String DETAILS_MODEL = "id_stock_model";
    public static final String DETAILS_MAKE = "id_stock_make";
    public static final String DETAILS_GEARBOX = "transmission_type";
    public static final String DETAILS_FUEL_TYPE = "id_fuel_type";
    public static final String DETAILS_ACCEPTS_SWAPPING = "accepts_swapping";
    public static final String DETAILS_FIXED_PRICE = "fixed_price";
    public static final String DETAILS_CAR_ACCIDENTAL = "car_accidental";
    public static final String DETAILS_CAR_CERTIFIED = "car_certified";
    public static final String DETAILS_CAR_FLOOD_AFFECTED = "car_flood_affected";
    public static final String DETAILS_INSURANCE = "insurance";
    public static final String DETAILS_HOURS_RUN = "hours_run";
    public static final String DETAILS_WARRANTY_DURATION = "warranty_duration";
    public static final String DETAILS_WARRANTY_MILEAGE = "warranty_mileage";
    public static final String DETAILS_WARRANTY_TYPE = "warranty_type";
    /**
     * This key and the next are quoted and end in a colon like the request keys, despite sitting
     * among the bare details names.
     */
    public static final String MESSAGE_ARCHIVED = QUOTATION_MARKS + "archived" + QUOTATION_MARKS + ":";
    public static final String MESSAGE_SEARCH = QUOTATION_MARKS + "search" + QUOTATION_MARKS + ":";
    /**
     * Back to bare names without quotes or a colon.
     */
    public static final String DETAILS_PRICE = "price";
    public static final String DETAILS_INTERIOR_COLOR = "id_interior_color";
}

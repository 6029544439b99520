/*
 * Turns a stock car resource and its general attribute option lists into StockCarsData form
 * fields, grouped under category names read from an XML label resource, and also offers lookups
 * over select options and dropdown selections. getResourceFields loads the labels for the country,
 * flattens the resource into a map with Jackson and builds one field per label entry, filling in
 * its value, selected id and options. getResourceFieldsWithCategory then keeps only the keys it
 * knows, giving each a category, input type, id, field-type flags and character limit, and the
 * grouping methods bucket those fields by category name. The static labels map is shared state:
 * getResourceFields replaces it on each call, and every category setter and grouping method reads
 * it afterwards, so they must run after a load for the right country. Many methods also change the
 * StockCarsData and StockCarsItemValues objects they are given, for example by blanking null
 * values.
 */
package com.belvibex.crm.core.helpers;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.belvibex.crm.core.R;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributesResource;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsData;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItemValues;
import com.belvibex.crm.core.widgets.CustomDropdown;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, and the private constructor stops it being instantiated.
 */
public final class StockCarsItemHelper {
    private static final String TAG = StockCarsItemHelper.class.getSimpleName();
    /**
     * These category keys are looked up in labels, and the texts they map to serve both as field
     * categories and as the keys of the grouped maps.
     */
    private static final String KEY_INFORMATION_CATEGORY = "key_information";
    private static final String REGULATORY_INFORMATION_CATEGORY = "regulatory_information";
    private static final String PRICE_AND_WARRANTY_CATEGORY = "price_and_warranty";
    private static final String ENGINE_AND_TRANSMISSION_CATEGORY = "engine_and_transmission";
    /**
     * Element and attribute names that getMapResource expects in the label XML: a map element
     * holding entry elements, each with a key attribute and the label as its text.
     */
    private static final String MAP = "map";
    private static final String MAP_ENTRY = "entry";
    private static final String MAP_KEY = "key";
    /**
     * Var types passed to setCategory for user_input fields.
     */
    private static final String TEXT = "text";
    private static final String NUMBER = "number";
    /**
     * Locale codes compared without regard to case; any of these four selects the
     * api_shortcomings_ar label resource instead of api_shortcomings.
     */
    private static final String COUNTRY_AR = "es_AR";
    private static final String COUNTRY_PE = "es_PE";
    private static final String COUNTRY_CO = "es_CO";
    private static final String COUNTRY_EC = "es_EC";
    /**
     * Field key to display label, in XML order. It is null until getResourceFields first runs, and
     * it is replaced for all callers by each later call.
     */
    private static Map<String,String> labels;

    private StockCarsItemHelper() {
    }

    /**
     * Returns the extra list itself, not a copy, so callers that change its items change the
     * resource; the result is null for a null resource or a null list.
     */
    public static List<StockCarsData> getExtras(StockCarsResource resource) {
        return resource != null && resource.getExtraListStructure() != null ? resource.getExtraListStructure() : null;
    }

    /**
     * Builds the attribute view: an engine-and-transmission group first, then one group per
     * category name found among the extras, each holding the extras of that category id. Returns
     * null when the resource has no extra list, even if detail fields exist.
     */
    public static Map<String, List<StockCarsData>> getExtrasGroupedByCategory(Context context,
                                                                              StockCarsResource resource,
                                                                              @Nullable StockCarsGeneralAttributesResource attributesResource,
                                                                              String countryCode) {
        List<StockCarsData> srcExtras = getExtras(resource);
        // This call also reloads the static labels map, read below. Without it, labels
        // may be null or belong to another country.
        List<StockCarsData> stockDetails = getResourceFieldsWithCategory(context, resource, attributesResource, countryCode);
        List<StockCarsData> engineCarDetails = new ArrayList<>();
        StockCarsData interiorColor = null;
        if (stockDetails != null && !stockDetails.isEmpty()) {
            for (int i = 0; i < stockDetails.size(); i++) {
                // Keys are matched without regard to case, and the engine fields stay in their
                // order within stockDetails.
                if (stockDetails.get(i).getKey().equalsIgnoreCase("engine_capacity")||stockDetails.get(i).getKey().equalsIgnoreCase("engine_horsepower")) {
                    engineCarDetails.add(stockDetails.get(i));
                }
                // If more than one field had this key the last would win; the field stays null
                // when none exists.
                if  (stockDetails.get(i).getKey().equalsIgnoreCase("id_interior_color")){
                    interiorColor=stockDetails.get(i);
                }
            }
            // Only the list is cleared; the engine fields and the interior colour field it held
            // stay reachable through engineCarDetails and interiorColor.
            stockDetails.clear();
        }

        Map<String, List<StockCarsData>> groupedExtras = null;
        if (srcExtras != null) {
            groupedExtras = new LinkedHashMap<>();
            // Put first so that this group leads the LinkedHashMap's iteration order.
            groupedExtras.put(labels.get(ENGINE_AND_TRANSMISSION_CATEGORY), engineCarDetails);
        // The loop runs once per extra, not once per category, so a category with three extras is
        // rebuilt three times. Each put stores an equal list, and the key keeps the position of
        // its first insertion.
        for (StockCarsData item : srcExtras) {
            List<StockCarsData> extrasFromCategory = getExtrasFromCategory(resource, item.getStockAttributeCategoryId(),interiorColor);
            groupedExtras.put(item.getAttributeCategoryName(), extrasFromCategory);
        }
        }
        return groupedExtras;
    }

    /**
     * Scans every extra of the resource and keeps those whose category id equals id, in list
     * order. It also blanks null values and sets the field type on every extra it scans, not only
     * on the ones it keeps.
     */
    private static List<StockCarsData> getExtrasFromCategory(final StockCarsResource resource,
                                                             final long id,
                                                             StockCarsData interiorColor) {
        List<StockCarsData> extras = getExtras(resource);
        List<StockCarsData> extrasFromCategory = null;
        if (extras != null) {
            extrasFromCategory = new ArrayList<>();
            for (int i = 0; i < extras.size(); i++) {
                // Changes the shared extra itself, so later readers of the resource see "" rather
                // than null.
                if (extras.get(i).getValue() == null) {
                    extras.get(i).setValue("");
                }
                if (extras.get(i).getStockAttributeCategoryId() == id) {
                    extrasFromCategory.add(extras.get(i));
                }
                // Applied to every extra in the scan, whatever its category.
                extras.get(i).setFieldType(StockFieldType.STOCK_ATTRIBUTES.getValue());
                // When building category 30, the interior colour field is inserted right after a
                // category 30 extra whose next extra belongs to category 26. Example: categories
                // [30, 30, 26] give [e0, e1, interiorColor]. If no interior colour field was
                // found, null is what gets inserted.
                if (id == 30L && extras.get(i).getStockAttributeCategoryId() == 30L) {
                    if (i + 1 < extras.size() && extras.get(i + 1).getStockAttributeCategoryId() == 26L) {
                        extrasFromCategory.add(interiorColor);
                    }
                }
            }
        }
        return extrasFromCategory;
    }

    /**
     * Keeps the fields whose category text equals the given text, ignoring case, and blanks their
     * null values along the way; returns null for a null list.
     */
    private static List<StockCarsData> getExtrasFromCategoryByName(final List<StockCarsData> extras,
                                                             final String category) {
        List<StockCarsData> extrasFromCategory = null;
        if (extras != null) {
            extrasFromCategory = new ArrayList<>();
            for (final StockCarsData extra : extras) {
                  if (extra.getValue() == null) {
                    extra.setValue("");
                }
                // Compares against the label text that setCategory stored, not against a category
                // key.
                if (extra.getCategory().equalsIgnoreCase(category)) {
                    extrasFromCategory.add(extra);
                }
            }
        }
        return extrasFromCategory;
    }

    /**
     * Filters the extras by type, ignoring case; returns an empty list when nothing matches and
     * null when the resource has no extras.
     */
    public static List<StockCarsData> getFieldsOfType(final StockCarsResource resource,
                                                      final String type) {
        List<StockCarsData> fields = null;
        if (getExtras(resource) != null) {
            fields = new ArrayList<>();
            for (final StockCarsData extra : getExtras(resource)) {
                if (extra.getType().equalsIgnoreCase(type)) {
                    fields.add(extra);
                }
            }
        }
        return fields;
    }

    public static List<StockCarsData> getSelectOptionsById(final StockCarsResource resource,
                                                           final long parentId) {
        // Keeps the extras of type select_option whose parent id equals parentId, in list order;
        // returns null when the resource has no extras.
        List<StockCarsData> selectOptions = null;
        if (getExtras(resource) != null) {
            selectOptions = new ArrayList<>();
            for (final StockCarsData extra : getExtras(resource)) {
                if (extra.getType().equalsIgnoreCase("select_option")
                        && extra.getParentId() == parentId) {
                    selectOptions.add(extra);
                }
            }
        }
        return selectOptions;
    }

    /**
     * Return a Map of the select options of the given parent, keyed by option key
     */
    public static Map<String, String> getDetailsSelectOptionsById(final StockCarsResource resource,
                                                                  final long parentId) {
        // Label by option key. A HashMap keeps no order, and with a repeated key the last option
        // wins.
        Map<String, String> selectOptions = null;
        if (getExtras(resource) != null) {
            selectOptions = new HashMap<>();
            for (final StockCarsData extra : getExtras(resource)) {
                if (extra.getType().equalsIgnoreCase("select_option")
                        && extra.getParentId() == parentId) {
                    selectOptions.put(extra.getKey(), extra.getLabel());
                }
            }
        }
        return selectOptions;
    }

    /**
     * Return a Map of the select options of the given parent, keyed by option id
     */
    public static Map<String, String> getAttributesSelectOptionsById(final StockCarsResource resource,
                                                                     final long parentId) {
        // The option id is written as a decimal string, so 42 becomes "42".
        Map<String, String> selectOptions = null;
        if (getExtras(resource) != null) {
            selectOptions = new HashMap<>();
            for (final StockCarsData extra : getExtras(resource)) {
                if (extra.getType().equalsIgnoreCase("select_option")
                        && extra.getParentId() == parentId) {
                    selectOptions.put(String.valueOf(extra.getId()), extra.getLabel());
                }
            }
        }
        return selectOptions;
    }

    /**
     * This method will configure a List of all the fields that are visible to the user in the App
     * Mapping the data received from Stock Details, associated Options List only if has options
     * and Stock Resource if item to be edited.
     *
     * @param resource                Stock Details resource
     * @param generalAttributesResource General Attributes resource
     * @return A List of All the fields available on each App Locale
     */
    public static List<StockCarsData> getResourceFields(Context context, @Nullable
            StockCarsResource resource, @Nullable StockCarsGeneralAttributesResource
            generalAttributesResource,String countryCode) {
        // List of all fields of the SC App
        List<StockCarsData> stockResourceFields = new ArrayList<>();
        // With a null resource, mappedData stays null, so the fields get no value and no selected
        // id and only their options are filled.
        Map<String, Object> mappedData = null;
        if (resource != null) {
            mappedData = convertStockResourceToMap(resource);
        }
        // countryCode must not be null, because equalsIgnoreCase is called on it.
        if(countryCode.equalsIgnoreCase(COUNTRY_AR) || countryCode.equalsIgnoreCase(COUNTRY_PE) || countryCode.equalsIgnoreCase(COUNTRY_CO) || countryCode.equalsIgnoreCase(COUNTRY_EC)){
            labels = getMapResource(context,R.xml.api_shortcomings_ar);
        } else {
            labels = getMapResource(context,R.xml.api_shortcomings);
        }

        // With no general attributes, no field gets options, and none is turned into a select
        // here.
        Map<String, List<StockCarsItemValues>> optionsList = null;
        if (generalAttributesResource != null) {
            optionsList = mapFieldsWithOptions(generalAttributesResource, resource);
        }

        // getMapResource returns a LinkedHashMap, so fields follow the XML entry order. A field is
        // built for every entry, including keys that no category setter will keep later. Null or
        // empty labels make the whole result null.
        if (labels != null && !labels.isEmpty()) {
            for (Map.Entry<String,String> entry : labels.entrySet()) {
                StockCarsData stockCarsData = createResourceFields(entry,optionsList,mappedData);
                stockResourceFields.add(stockCarsData);
            }
        } else {
            stockResourceFields = null;
        }
        return stockResourceFields;
    }

    /**
     * This Method will create the field for the given label entry
     */
    private static StockCarsData createResourceFields(Map.Entry<String,String> entry,
                                        Map<String, List<StockCarsItemValues>> optionsList,@Nullable
                                        Map<String,Object> mappedData){
        StockCarsData stockCarsData = new StockCarsData();
        // A null label key becomes an empty key.
        stockCarsData.setKey(entry.getKey() != null ? entry.getKey() : "");
        stockCarsData.setLabel(entry.getValue());

        if (mappedData != null && !mappedData.isEmpty()) {
            // A missing key and a null value both give "".
            stockCarsData.setValue(mappedData.get(entry.getKey()) != null
                    ? mappedData.get(entry.getKey()) : "");

            // These keys carry an option id or code, so their raw value is also recorded as the
            // selected id.
            if (entry.getKey() != null && (entry.getKey().startsWith("id_") ||
                    entry.getKey().equalsIgnoreCase("condition")
                    || entry.getKey().equalsIgnoreCase("previous_registrations")
                    || entry.getKey().equalsIgnoreCase("transmission_type")
                    || entry.getKey().equalsIgnoreCase("registration_number")
                    || entry.getKey().equalsIgnoreCase("insurance")
                    || entry.getKey().equalsIgnoreCase("insurance_year")
                    || entry.getKey().equalsIgnoreCase("insurance_month")
                    || entry.getKey().equalsIgnoreCase("warranty_duration")
                    || entry.getKey().equalsIgnoreCase("warranty_type"))) {

                //Get the Ids from the ResourceData
                if (mappedData.get(entry.getKey()) != null) {
                    if (entry.getKey().equalsIgnoreCase("id_stock_make") ||
                            entry.getKey().equalsIgnoreCase("id_stock_model") ||
                            entry.getKey().equalsIgnoreCase("id_stock_version")) {
                        // The (int) casts need an Integer in the map. Example: id_stock_make
                        // mapped to 0 gets value "" but still gets selectedId 0 from the map
                        // below.
                        if ((int) stockCarsData.getValue() == Integer.MAX_VALUE
                                || (int) stockCarsData.getValue() == 0) {
                            stockCarsData.setValue("");
                        }
                    }

                    // The selected id is taken from the map, not from the value, so it keeps the
                    // raw id even after the value was blanked above. It also needs an Integer in
                    // the map.
                    stockCarsData.setSelectedId((Integer) mappedData.get(entry.getKey()));
                }
            }
        }

        /**
         * The partner_name field is exposed under the product_export_partner key
         */
        if (entry.getKey().equalsIgnoreCase("partner_name")) {
            // Only the stored key changes. The option lookup below still uses the entry key, but
            // setOptionValueToField and the category setters see product_export_partner.
            stockCarsData.setKey("product_export_partner");
        }

        /**
         * Responsible to associate the corresponding Options List to each
         * field if field and option matches
         */
        if (optionsList != null && !optionsList.isEmpty()) {
            // The options for this key are stored under the singular previous_registration.
            if (entry.getKey().equalsIgnoreCase("previous_registrations")) {
                stockCarsData.setOptions(optionsList.get("previous_registration"));
            }  else if ((entry.getKey().equalsIgnoreCase("id_stock_model")
                    || entry.getKey().equalsIgnoreCase("id_stock_version"))
                    && optionsList.get(entry.getKey()) == null) {
                // Model and version get an empty list instead of null when no options are present.
                // That still makes them selects below.
                stockCarsData.setOptions(new ArrayList<StockCarsItemValues>());
            } else if (entry.getKey().equalsIgnoreCase("condition")
                    && optionsList.get(entry.getKey()) == null) {
                // mapFieldsWithOptions never stores a "condition" key, so condition always takes
                // the vehicle_condition list.
                stockCarsData.setOptions(optionsList.get("vehicle_" + entry.getKey()));
            } else {
                // The result may be null for a key with no list, or for a key that was stored with
                // a null list.
                stockCarsData.setOptions(optionsList.get(entry.getKey()));
            }
        }

        /**
         * Save the names and Ids of the options of each field
         */
        if (stockCarsData.getOptions() != null) {
            // Each option gets its name or id before setOptionValueToField compares the options
            // with the field.
            for (StockCarsItemValues item : stockCarsData.getOptions()) {
                setSelectOptionNameAndId(item, stockCarsData.getKey());
            }
            // Any non-null list, even an empty one, makes the field a select. setCategory can
            // later overwrite this type for the keys it knows.
            stockCarsData.setType("select");
            // Runs last because it compares the options' names and ids, which the loop above has
            // just set.
            setOptionValueToField(stockCarsData);
        }
        return stockCarsData;
    }

    /**
     * Set the name or id of the given option
     */
    public static void setSelectOptionNameAndId(StockCarsItemValues item, String key) {
        // Only the first matching branch runs. A year or month on the option wins whatever the key
        // is, and the last branch is a fallback on the option's number.
        if (item.getYear() != null) {
            item.setName(item.getYear());
        } else if (item.getMonth() != null) {
            item.setName(item.getMonth());
        } else if (key.equalsIgnoreCase("id_color") && item.getColorId() != 0) {
            item.setSelectedOptionId(item.getColorId());
        } else if (key.equalsIgnoreCase("id_stock_make") && item.getMakeId() != 0) {
            item.setSelectedOptionId(item.getMakeId());
        } else if (key.equalsIgnoreCase("id_stock_model") && item.getModelId() != 0) {
            item.setSelectedOptionId(item.getModelId());
        } else if (key.equalsIgnoreCase("id_stock_version") && item.getVariantId() != 0) {
            item.setSelectedOptionId(item.getVariantId());
        } else if (key.equalsIgnoreCase("id_fuel_type")) {
            // For fuel types the name comes from the fuel name, or "" if there is none, and the
            // value from the fuel type id, which is what setOptionValueToField compares with the
            // field.
            item.setName(item.getFuelName() != null ? item.getFuelName() : "");
            item.setValue(item.getFuelTypeId());
        } else if (key.equalsIgnoreCase("id_category")) {
            // The category id becomes the value that setOptionValueToField matches against.
            item.setValue(item.getCategoryId());
        } else if (key.equalsIgnoreCase("id_interior_color") && item.getColorId() != 0) {
            item.setSelectedOptionId(item.getColorId());
        } else if (key.equalsIgnoreCase("registration_number")) {
            // For this key and the three below, the option's own value doubles as its selected id.
            item.setSelectedOptionId(item.getValue());
        } else if (key.equalsIgnoreCase("insurance")) {
            item.setSelectedOptionId(item.getValue());
        } else if (key.equalsIgnoreCase("warranty_type")) {
            item.setSelectedOptionId(item.getValue());
        } else if (key.equalsIgnoreCase("warranty_duration")) {
            item.setSelectedOptionId(item.getValue());
        } else {
            // Options with none of the above keep their name unless they carry a number.
            if (item.getNumber() != null) {
                item.setName(item.getNumber());
            }
        }
    }

    /**
     * Returns the three detail groups in a fixed order: key information, regulatory information,
     * then price and warranty. Returns null when no field is kept. Groups are keyed by label text,
     * so two categories with the same text would merge into one entry.
     */
    public static Map<String, List<StockCarsData>> getResourceFieldsGroupedByCategory(Context context,
                                                                                      StockCarsResource resource,
                                                                                      final StockCarsGeneralAttributesResource generalAttributesResource,
                                                                                      final String countryCode) {
        List<StockCarsData> stockDetails = getResourceFieldsWithCategory(context,resource,
                generalAttributesResource,countryCode);
        Map<String, List<StockCarsData>> groupedExtras = null;
         if (stockDetails != null && !stockDetails.isEmpty()) {
                    groupedExtras = new LinkedHashMap<>();
                    // labels is read only after getResourceFieldsWithCategory has reloaded it for
                    // countryCode.
                    groupedExtras.put(labels.get(KEY_INFORMATION_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(KEY_INFORMATION_CATEGORY)));
                    groupedExtras.put(labels.get(REGULATORY_INFORMATION_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(REGULATORY_INFORMATION_CATEGORY)));
                    groupedExtras.put(labels.get(PRICE_AND_WARRANTY_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(PRICE_AND_WARRANTY_CATEGORY)));
         }
        return groupedExtras;
    }

    /**
     * Same as getResourceFieldsGroupedByCategory, with the engine-and-transmission group added as
     * a fourth entry.
     */
    public static Map<String, List<StockCarsData>> getCommercialResourceFieldsGroupedByCategory(Context context,
                                                                                      StockCarsResource resource,
                                                                                      final StockCarsGeneralAttributesResource generalAttributesResource,
                                                                                      final String countryCode) {
        List<StockCarsData> stockDetails = getResourceFieldsWithCategory(context,resource,
                generalAttributesResource,countryCode);
        Map<String, List<StockCarsData>> groupedExtras = null;
         if (stockDetails != null && !stockDetails.isEmpty()) {
                    groupedExtras = new LinkedHashMap<>();
                    groupedExtras.put(labels.get(KEY_INFORMATION_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(KEY_INFORMATION_CATEGORY)));
                    groupedExtras.put(labels.get(REGULATORY_INFORMATION_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(REGULATORY_INFORMATION_CATEGORY)));
                    groupedExtras.put(labels.get(PRICE_AND_WARRANTY_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(PRICE_AND_WARRANTY_CATEGORY)));
                    groupedExtras.put(labels.get(ENGINE_AND_TRANSMISSION_CATEGORY),
                            getExtrasFromCategoryByName(stockDetails,labels.get(ENGINE_AND_TRANSMISSION_CATEGORY)));
         }
        return groupedExtras;
    }

    private static List<StockCarsData> getResourceFieldsWithCategory(Context context,
                                                                     @Nullable StockCarsResource resource,
                                                                     final StockCarsGeneralAttributesResource generalAttributesResource,
                                                                     final String countryCode) {
        // This call reloads labels, which the category setters below read.
        List<StockCarsData> stockResourceFields = getResourceFields(context,resource,
                generalAttributesResource,countryCode);
        List<StockCarsData> stockDetails = null;
        if (stockResourceFields != null && !stockResourceFields.isEmpty()) {
            stockDetails = new ArrayList<>();
            // The id is the field's 1-based position in the label list and is counted for every
            // field, kept or not, so the kept ids can have gaps. Example: labels [price, other,
            // mileage] give price id 1 and mileage id 3.
            long incrementingId = 0;
            // A null resource gives product type 0, so the product-type-only fields are left out.
            int productTypeId = resource != null ? resource.getProductTypeId() : 0;
            // Every field is tested against every known key. Each key appears in only one setter,
            // so a field is added at most once, and stockDetails keeps the label order.
            for (int i = 0; i < stockResourceFields.size(); i++) {
                incrementingId += 1;
                setKeyInformationCategory(stockResourceFields.get(i), stockDetails,
                        incrementingId,productTypeId);
                setRegulatoryInformationCategory(stockResourceFields.get(i), stockDetails,
                        incrementingId);
                setPriceAndWarrantyCategory(stockResourceFields.get(i), stockDetails,
                        incrementingId);
                // setPromoted is passed the field's current id rather than incrementingId, so
                // setCategory writes back the id the field already had.
                if (stockResourceFields.get(i).getKey().equalsIgnoreCase("product_export_partner")) {
                    setPromoted(stockResourceFields.get(i), stockDetails,
                            stockResourceFields.get(i).getId());
                }
                setEngineAndCapacityCategory(stockResourceFields.get(i), stockDetails,
                        incrementingId);
            }
        }
        return stockDetails;
    }

    /**
     * When field's key equals fieldKey, ignoring case, sets its category, type, id, optional var
     * type, type flags and character limit, then appends it to stockFields. Any other field is
     * left untouched.
     */
    private static void setCategory(StockCarsData field,List<StockCarsData> stockFields,
                                    String fieldKey,String attribute,
                                    String stockFieldType,long id,@Nullable String numberType){
        if (fieldKey.equalsIgnoreCase(field.getKey())) {
            if (field.getKey().equalsIgnoreCase("engine_horsepower") ||
                    field.getKey().equalsIgnoreCase("engine_capacity")) {
                // Only the engine fields also get an attribute category name, the same property
                // the extras are grouped by.
                field.setAttributeCategoryName(attribute);
            }
            field.setCategory(attribute);
            field.setType(stockFieldType);
            field.setId(id);
            if (numberType != null) {
                field.setVarType(numberType);
            }
            // setInputFieldsMaxChars must run after setType above, because it reads the type.
            setFieldType(field, fieldKey);
            setInputFieldsMaxChars(field, fieldKey);
            stockFields.add(field);
        }
    }

    /**
     * Only user_input fields get a limit: 5 characters for engine capacity and horsepower, none
     * set for description, and 19 for the rest.
     */
    private static void setInputFieldsMaxChars(StockCarsData field,String fieldKey){
        if (field.getType().equalsIgnoreCase("user_input")) {
            if (!fieldKey.equalsIgnoreCase("engine_capacity") && !fieldKey.equalsIgnoreCase("engine_horsepower")) {
                if (!fieldKey.equalsIgnoreCase("description")) {
                    field.setMaxChars(19);
                }
            } else {
                field.setMaxChars(5);
            }
        }
    }

    private static void setFieldType(StockCarsData field,String key){
        // These four keys get both flags combined by bitwise OR, so a check for either flag
        // matches; all other keys get only STOCK_DETAILS.
        if (key.equalsIgnoreCase("fixed_price") || key.equalsIgnoreCase("accepts_swapping") ||
                key.equalsIgnoreCase("registration_date_year") || key.equalsIgnoreCase("registration_date_month")) {
            field.setFieldType(StockFieldType.DEAL_TYPE_ATTRIBUTE.getValue() | StockFieldType.STOCK_DETAILS.getValue());
        } else {
            field.setFieldType(StockFieldType.STOCK_DETAILS.getValue());
        }
    }

    /**
     * Assigns the key information category; calls for other keys leave the field unchanged, so the
     * order of calls does not matter.
     */
    private static void setKeyInformationCategory(StockCarsData field,
                                           List<StockCarsData> stockFields,long id, int productTypeId) {
        setCategory(field,stockFields,"id_stock_make",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"id_stock_model",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"id_stock_version",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"registration_date_year",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"registration_date_month",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"previous_registrations",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"mileage",labels.get(KEY_INFORMATION_CATEGORY),"user_input",id,NUMBER);
        setCategory(field,stockFields,"transmission_type",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"id_fuel_type",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"condition",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"id_color",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"id_category",labels.get(KEY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"inspection_valid_thru", labels.get(KEY_INFORMATION_CATEGORY),"select_date",id,null);

        // The hours and serial number inputs are kept only for product type 3.
        if(productTypeId == 3){
            setCategory(field,stockFields,"hours_run",labels.get(KEY_INFORMATION_CATEGORY),"user_input",id,NUMBER);
            setCategory(field,stockFields,"serial_number",labels.get(KEY_INFORMATION_CATEGORY),"user_input",id,TEXT);
        }
    }

    private static void setRegulatoryInformationCategory(StockCarsData field,
                                                  List<StockCarsData> stockFields,long id) {
        setCategory(field,stockFields,"registration_number",labels.get(REGULATORY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"plate",labels.get(REGULATORY_INFORMATION_CATEGORY),"user_input",id,TEXT);
        setCategory(field,stockFields,"insurance",labels.get(REGULATORY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"insurance_year",labels.get(REGULATORY_INFORMATION_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"insurance_month",labels.get(REGULATORY_INFORMATION_CATEGORY),"select",id,null);
        // The three tax detail keys become radio fields.
        setCategory(field,stockFields,"tax_details_individual",labels.get(REGULATORY_INFORMATION_CATEGORY),"radio",id,null);
        setCategory(field,stockFields,"tax_details_corporate",labels.get(REGULATORY_INFORMATION_CATEGORY),"radio",id,null);
        setCategory(field,stockFields,"tax_details",labels.get(REGULATORY_INFORMATION_CATEGORY),"radio",id,null);
    }

    private static void setEngineAndCapacityCategory(StockCarsData field,
                                                     List<StockCarsData> stockFields,long id){
        setCategory(field,stockFields,"engine_capacity",labels.get(ENGINE_AND_TRANSMISSION_CATEGORY),"user_input",id,NUMBER);
        setCategory(field,stockFields,"engine_horsepower",labels.get(ENGINE_AND_TRANSMISSION_CATEGORY),"user_input",id,NUMBER);
        // Interior colour sits in this category as a select, and getExtrasGroupedByCategory also
        // places this field among the category 30 extras.
        setCategory(field,stockFields,"id_interior_color",labels.get(ENGINE_AND_TRANSMISSION_CATEGORY),"select",id,null);
    }

    private static void setPriceAndWarrantyCategory(StockCarsData field,
                                                    List<StockCarsData> stockFields,long id) {
        // Price, warranty mileage and the other number inputs get a 19-character limit, and
        // description gets none.
        setCategory(field,stockFields,"price",labels.get(PRICE_AND_WARRANTY_CATEGORY),"user_input",id,NUMBER);
        setCategory(field,stockFields,"fixed_price",labels.get(PRICE_AND_WARRANTY_CATEGORY),"check",id,null);
        setCategory(field,stockFields,"accepts_swapping",labels.get(PRICE_AND_WARRANTY_CATEGORY),"check",id,null);
        setCategory(field,stockFields,"warranty_type",labels.get(PRICE_AND_WARRANTY_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"warranty_duration",labels.get(PRICE_AND_WARRANTY_CATEGORY),"select",id,null);
        setCategory(field,stockFields,"warranty_mileage",labels.get(PRICE_AND_WARRANTY_CATEGORY),"user_input",id,NUMBER);
        setCategory(field,stockFields,"car_certified",labels.get(PRICE_AND_WARRANTY_CATEGORY),"check",id,null);
        setCategory(field,stockFields,"car_accidental",labels.get(PRICE_AND_WARRANTY_CATEGORY),"check",id,null);
        setCategory(field,stockFields,"car_flood_affected",labels.get(PRICE_AND_WARRANTY_CATEGORY),"check",id,null);
        setCategory(field,stockFields,"description",labels.get(PRICE_AND_WARRANTY_CATEGORY),"user_input",id,TEXT);
        setCategory(field,stockFields,"entry_date",labels.get(PRICE_AND_WARRANTY_CATEGORY),"user_input",id,TEXT);
    }

    private static void setPromoted(StockCarsData field,
                                    List<StockCarsData> stockFields,long id) {
        // Shown in the key information category with the type exported.
        setCategory(field,stockFields,"product_export_partner",labels.get(KEY_INFORMATION_CATEGORY),"exported",id,null);
    }

    public static Map<String, Object> convertStockResourceToMap(StockCarsResource data) {
        // Turns the resource's properties into a map keyed by their JSON names.
        // createResourceFields looks values up by label key, so those names must equal the keys in
        // the label XML.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        TypeReference<HashMap<String, Object>> typeRef
                = new TypeReference<HashMap<String, Object>>() {
        };
        // Untyped Jackson conversion gives Integer for whole numbers that fit in an int, which the
        // (Integer) and (int) casts in createResourceFields depend on.
        return objectMapper.convertValue(data, typeRef);
    }

    /**
     * Assign the name of the option to the corresponding Field
     */
    private static void setOptionValueToField(StockCarsData stockCarsData) {
        // Replaces the field's raw value with the name of the option it matches; the way it
        // matches depends on the key.
        for (StockCarsItemValues item : stockCarsData.getOptions()) {
            if (stockCarsData.getKey().equalsIgnoreCase("registration_date_year")
                    || stockCarsData.getKey().equalsIgnoreCase("registration_date_month")
                    || stockCarsData.getKey().equalsIgnoreCase("insurance_year")
                    || stockCarsData.getKey().equalsIgnoreCase("insurance_month")) {
                // Year and month fields keep their raw value, and returning here also skips the
                // null-to-"" fallback below.
                return;
            } else if (stockCarsData.getKey().equalsIgnoreCase("previous_registrations")
                    || stockCarsData.getKey().equalsIgnoreCase("transmission_type")
                    || stockCarsData.getKey().equalsIgnoreCase("id_fuel_type")
                    || stockCarsData.getKey().equalsIgnoreCase("id_category")
                    || stockCarsData.getKey().equalsIgnoreCase("condition")
                    || stockCarsData.getKey().equalsIgnoreCase("registration_number")
                    || stockCarsData.getKey().equalsIgnoreCase("insurance")
                    || stockCarsData.getKey().equalsIgnoreCase("warranty_type")
                    || stockCarsData.getKey().equalsIgnoreCase("warranty_duration")) {
                //Set the name to value when there is an ID
                if (stockCarsData.getValue() instanceof Integer
                        && (int) stockCarsData.getValue() == item.getValue() ||
                        (stockCarsData.getValue() instanceof String)
                        && ((String) stockCarsData.getValue()).equalsIgnoreCase(String.valueOf(item.getValue()))) {
                    // Matches by the option's value, against either an Integer or its string form.
                    // Example: transmission_type holding 2, with an option whose value is 2 and
                    // whose name is Manual, becomes Manual.
                    stockCarsData.setValue(item.getName());
                    // Returning skips the fallback, since a name was just set.
                    return;
                }
            } else {
                // All other keys, such as make, model, version and colour, match the selected id
                // from the resource against the option's selected id.
                if (stockCarsData.getSelectedId() == item.getSelectedOptionId()) {
                    stockCarsData.setValue(item.getName());
                    break;
                }
            }
        }

        // Reached when nothing returned early, including after a break or with no match; a value
        // that is still null becomes "".
        if (stockCarsData.getValue() == null) {
            stockCarsData.setValue("");
        }
    }

    /**
     * Takes the first selected item, if any, and gives the dropdown that item's id as its index
     * and its label as its value. Returns the dropdown's value, which is left as it was when
     * nothing is selected.
     */
    public static String setSelectedDropdownItemId(CustomDropdown customDropdown,
                                                   List<StockCarsData> optionsList) {
        for (StockCarsData item : optionsList) {
            if (item.isSelected()) {
                customDropdown.setIndex((int) item.getId());
                customDropdown.setValue(item.getLabel());
                break;
            }
        }

        return customDropdown.getValue();
    }

    public static String setDetailsSelectedDropdownItemId(CustomDropdown customDropdown,
                                                          List<StockCarsItemValues> optionsList) {
        // Like setSelectedDropdownItemId, but sets only the option's name and leaves the index as
        // it was.
        for (StockCarsItemValues item : optionsList) {
            if (item.isSelected()) {
                customDropdown.setValue(item.getName());
                break;
            }
        }

        return customDropdown.getValue();
    }

    /**
     * Gets the label of the first item selected from List of items
     */
    public static String getSelectedDropdownItemValue(List<StockCarsData> itemList) {
        // Returns "" when nothing is selected or the list is empty.
        for (StockCarsData item : itemList) {
            if (item.isSelected()) {
                return item.getLabel();
            }
        }
        return "";
    }

    /**
     * Gets the name of the first item selected from List of items
     */
    public static String getDetailsSelectedDropdownItemValue(List<StockCarsItemValues> itemList) {
        // Returns "" when nothing is selected or the list is empty.
        for (StockCarsItemValues item : itemList) {
            if (item.isSelected()) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Gets the name of the item selected from List of items by the Id
     */
    public static String getDetailsSelectedDropdownItemValue(long id, List<StockCarsItemValues> itemList) {
        // Depends on setSelectOptionNameAndId or getDetailSelecedDropdowItemIdByName having set
        // the options' selected ids; returns "" when none matches.
        for (StockCarsItemValues item : itemList) {
            if (item.getSelectedOptionId() == id) {
                return item.getName();
            }
        }
        return "";
    }

    /**
     * Finds the first option whose name equals value, ignoring case, sets its selected id from the
     * id that fits key, and returns it. The option is changed in place.
     */
    public static long getDetailSelecedDropdowItemIdByName(List<StockCarsItemValues> itemList,
                                                           String key, String value) {
        for (StockCarsItemValues item : itemList) {
            if (item.getName().equalsIgnoreCase(value)) {
                // An id of 0 counts as absent, so the check falls through to the later branches.
                if (item.getColorId() != 0 && (key.equalsIgnoreCase("id_color") || key.equalsIgnoreCase("id_interior_color"))) {
                    item.setSelectedOptionId(item.getColorId());
                } else if (item.getMakeId() != 0 && key.equalsIgnoreCase("id_stock_make")) {
                    item.setSelectedOptionId(item.getMakeId());
                } else if (item.getModelId() != 0 && key.equalsIgnoreCase("id_stock_model")) {
                    item.setSelectedOptionId(item.getModelId());
                } else if (item.getFuelTypeId() != 0 && key.equalsIgnoreCase("id_fuel_type")) {
                    item.setSelectedOptionId(item.getFuelTypeId());
                }  else if (item.getCategoryId() != 0 && key.equalsIgnoreCase("id_category")) {
                    item.setSelectedOptionId(item.getCategoryId());
                } else if (item.getVariantId() != 0 && key.equalsIgnoreCase("id_stock_version")) {
                    item.setSelectedOptionId(item.getVariantId());
                } else if (((item.getYear() != null && key.equalsIgnoreCase("insurance_year")) ||
                        key.equalsIgnoreCase("registration_date_year"))) {
                    // Because of the grouping, a registration_date_year key takes this branch even
                    // when the option has no year; the same holds for registration_date_month
                    // below.
                    item.setSelectedOptionId(ApiHelper.tryToParseIntegerZero(item.getYear()));
                } else if (((item.getMonth() != null && key.equalsIgnoreCase("insurance_month")) ||
                        key.equalsIgnoreCase("registration_date_month"))) {
                    item.setSelectedOptionId(ApiHelper.tryToParseIntegerZero(item.getMonth()));
                } else {
                    // Keys with no id of their own use the option's value, as
                    // setSelectOptionNameAndId does for the same keys.
                    item.setSelectedOptionId(item.getValue());
                }
                return item.getSelectedOptionId();
            }
        }
        // Returned when no name matches, though a matched option can also return 0.
        return 0;
    }

    /**
     * Builds the field-key-to-options map that createResourceFields reads.
     */
    private static Map<String, List<StockCarsItemValues>> mapFieldsWithOptions
            (StockCarsGeneralAttributesResource resource, @Nullable StockCarsResource stockCarsResource) {
        Map<String, List<StockCarsItemValues>> optionsList = new HashMap<>();
        // The sixteen general lists are stored even when null, so the map is never empty and a
        // null list reaches createResourceFields as a null option list.
        optionsList.put("id_stock_make", resource.getMakeList());
        optionsList.put("id_fuel_type", resource.getFuelTypeList());
        optionsList.put("vehicle_condition", resource.getVehicleConditionList());
        optionsList.put("warranty_type", resource.getWarrantyTypesList());
        optionsList.put("warranty_duration", resource.getWarrantyDurationList());
        optionsList.put("id_color", resource.getColorList());
        optionsList.put("id_interior_color", resource.getInteriorColorList());
        optionsList.put("transmission_type", resource.getGearboxTypeList());
        optionsList.put("registration_date_year", resource.getYearList());
        optionsList.put("registration_date_month", resource.getMonthList());
        optionsList.put("id_category", resource.getCategoriesList());
        optionsList.put("insurance", resource.getInsuranceList());
        optionsList.put("insurance_year", resource.getInsuranceYearList());
        optionsList.put("insurance_month", resource.getInsuranceMonthList());
        // Stored under the singular key that createResourceFields asks for when it builds
        // previous_registrations.
        optionsList.put("previous_registration", resource.getPreviousRegistrationList());
        optionsList.put("registration_number", resource.getRegistrationNumberList());

        if (stockCarsResource != null) {
            // Model and version lists come from the stock resource and are stored only when
            // non-empty; otherwise createResourceFields gives those fields an empty list.
            if (stockCarsResource.getModelList() != null && !stockCarsResource.getModelList().isEmpty()) {
                optionsList.put("id_stock_model", stockCarsResource.getModelList());
            }
            if (stockCarsResource.getVariantList() != null && !stockCarsResource.getVariantList().isEmpty()) {
                optionsList.put("id_stock_version", stockCarsResource.getVariantList());
            }
        }


        return optionsList;
    }

    public static Map<String, List<StockCarsData>> getStockDetailsStructure(final Context context,
                                                                            StockCarsGeneralAttributesResource generalAttributesResource,
                                                                            final String countryCode) {
        // The details of a new item: no resource, so only the general attributes fill the fields.
        return getResourceFieldsGroupedByCategory(context, null, generalAttributesResource,countryCode);
    }

    /**
     * Reads the XML resource with a pull parser into an ordered key-to-text map. Example: a map
     * element holding an entry with key price and text Price gives {price=Price}. It returns null
     * when there is no map element, when an entry lacks a key, or on any exception.
     */
    public static Map<String, String> getMapResource(final Context context, int res) {
        XmlResourceParser parser = context.getResources().getXml(res);
        String key = null;
        Map<String, String> map = null;
        String value = null;
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals(MAP)) {
                        // Each map element starts a new map, so only the entries after the last
                        // one are returned.
                        map = new LinkedHashMap<>();
                    } else if (name.equals(MAP_ENTRY)) {
                        key = parser.getAttributeValue(null, MAP_KEY);
                        // A missing key attribute ends the whole parse with null, not just the
                        // skip of that entry.
                        if (key == null) {
                            parser.close();
                            return null;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equals(MAP_ENTRY) && map != null) {
                        // An entry with no text is stored with a null value; key and value are
                        // reset so that text outside entries is ignored.
                        map.put(key, value);
                        key = null;
                        value = null;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text is taken only inside an entry; if an entry has several text events, the
                    // last one wins.
                    if (key != null) {
                        value = parser.getText();
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse or read error is logged and turns the result into null.
            LogHelper.e(TAG, e.toString());
            map = null;
        } finally {
            // The parser is closed on every path, including after an exception.
            parser.close();
        }

        return map;
    }


}

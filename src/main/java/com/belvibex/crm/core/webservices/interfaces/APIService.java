/*
 * Declares the CRM backend's HTTP endpoints as a Retrofit interface: each method returns an
 * unexecuted Call whose type argument picks the model the response body is parsed into. Cars and
 * real-estate methods often hit the same path, such as lead, stock or messageThreads, and differ
 * only in that response type, so the caller must choose the variant matching its product line.
 * Every method except getAuthenticationToken, getAppVersion and requestInvite carries a token,
 * sent as tn in the query for GET and DELETE, in the form body for PUT and POST, or as a multipart
 * part for uploads. A Call runs once through execute() or enqueue(); a retry needs clone().
 */
package com.belvibex.crm.core.webservices.interfaces;

import android.support.annotation.Nullable;

import com.belvibex.crm.core.models.response.BaseModel;
import com.belvibex.crm.core.models.response.auth.TokenModel;
import com.belvibex.crm.core.models.response.divisions.cars.CarsDivisions;
import com.belvibex.crm.core.models.response.divisions.cars.item.CarsDivisionItem;
import com.belvibex.crm.core.models.response.geo.GeoChildLevelsList;
import com.belvibex.crm.core.models.response.geo.GeoList;
import com.belvibex.crm.core.models.response.geo.GeoSettings;
import com.belvibex.crm.core.models.response.invite.RequestInvite;
import com.belvibex.crm.core.models.response.leads.cars.LeadsCarsResourceList;
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsItem;
import com.belvibex.crm.core.models.response.leads.cars.item.LeadsCarsResource;
import com.belvibex.crm.core.models.response.leads.realestate.LeadsRealEstateResourceList;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateItem;
import com.belvibex.crm.core.models.response.leads.realestate.item.LeadsRealEstateResource;
import com.belvibex.crm.core.models.response.message.cars.MessageThreadsCarsList;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadArchive;
import com.belvibex.crm.core.models.response.message.cars.item.MessageThreadCarsItem;
import com.belvibex.crm.core.models.response.message.realestate.MessageThreadsRealEstateList;
import com.belvibex.crm.core.models.response.message.realestate.item.MessageThreadRealEstateItem;
import com.belvibex.crm.core.models.response.status.StockStatus;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsPictureList;
import com.belvibex.crm.core.models.response.stock.cars.StockCarsResource;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsAttributeList;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsGeneralAttributes;
import com.belvibex.crm.core.models.response.stock.cars.attributes.StockCarsModelsVariantsAttributes;
import com.belvibex.crm.core.models.response.stock.cars.definitions.StockCarsDefinitionsList;
import com.belvibex.crm.core.models.response.stock.cars.item.StockCarsItem;
import com.belvibex.crm.core.models.response.stock.cars.item.StockEdit;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureList;
import com.belvibex.crm.core.models.response.stock.pictures.StockPictureResource;
import com.belvibex.crm.core.models.response.stock.realestate.item.AttributesStockItem;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockAttributesDataWrapper;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockDataWrapper;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateDefinitionList;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateEdit;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateItemAttributes;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateList;
import com.belvibex.crm.core.models.response.stock.realestate.item.StockRealEstateOptions;
import com.belvibex.crm.core.models.response.user.User;
import com.belvibex.crm.core.models.response.user.cars.CarsUserSubscription;
import com.belvibex.crm.core.models.response.version.Version;
import com.belvibex.crm.core.models.response.version.md5.VersionControl;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIService {

    /**
     * Form-encoded POST whose body carries the single requester_data field; unlike most methods
     * here it takes no token, and its TokenModel result is where a token string comes from.
     */
    @FormUrlEncoded
    @POST("auth/requestToken")
    Call<TokenModel> getAuthenticationToken(
            @Field("requester_data") String requesterData);

    /**
     * grouped is sent as a plain int query value. The path and parameters match
     * getRealEstateProductTypeAttributes; only the model the body is parsed into differs.
     */
    @GET("attributes/product")
    Call<StockCarsAttributeList> getCarsAttributeStructure(@Query("tn") String token,
                                                           @Query("product_type") int productType,
                                                           @Query("grouped") int grouped);

    @GET("attributes/product/general")
    Call<StockCarsGeneralAttributes> getCarsGeneralAttributeStructure(@Query("tn") String token,
                                                                      @Query("product_type") int productType);

    /**
     * The make id replaces {id}, so id 12 requests
     * attributes/product/make/12/model?tn=...&product_type=..., giving the models for that make
     * only.
     */
    @GET("attributes/product/make/{id}/model")
    Call<StockCarsModelsVariantsAttributes> getCarsStockModelsByMake(@Path("id") long path,
                                                                     @Query("tn") String token,
                                                                     @Query("product_type") int productType);

    /**
     * The next level down from the make lookup: a model id yields its variants, parsed into the
     * same response type as the make-to-model call.
     */
    @GET("attributes/product/model/{id}/variant")
    Call<StockCarsModelsVariantsAttributes> getCarsStockVariantByModel(@Path("id") long path,
                                                                       @Query("tn") String token,
                                                                       @Query("product_type") int productType);

    @GET("divisions")
    Call<CarsDivisions> getCarsDivisionsList(@Query("tn") String token);

    @GET("divisions/{id}")
    Call<CarsDivisionItem> getCarsDivision(@Path("id") long id,
                                           @Query("tn") String token);

    /**
     * The division is sent as one string field in the PUT body, so all changed data must already
     * be packed into that value; the token goes in the body here, not the query.
     */
    @FormUrlEncoded
    @PUT("divisions/{id}")
    Call<CarsDivisionItem> editDivisionDetails(@Path("id") long id,
                                               @Field("tn") String token,
                                               @Field("division") String division);

    @GET("lead/{id}")
    Call<LeadsCarsItem> getCarsLead(@Path("id") long id, @Query("tn") String token);

    /**
     * With encoded = true Retrofit puts filters into the URL exactly as given, without
     * percent-encoding, so the caller must pass an encoded value; a raw & inside it would start a
     * new query parameter.
     */
    @GET("lead")
    Call<LeadsCarsResourceList> getCarsListLeads(@Query("tn") String token,
                                                 @Query(value = "filter", encoded = true) String filters);

    /**
     * Same pre-encoded filter rule as the lead list.
     */
    @GET("stock")
    Call<StockCarsList> getCarsListStock(@Query("tn") String token,
                                         @Query(value = "filter", encoded = true) String filters);

    /**
     * Same pre-encoded filter rule; the real-estate thread call takes no filter at all.
     */
    @GET("messageThreads")
    Call<MessageThreadsCarsList> getCarsMessageThreads(
            @Query("tn") String token,
            @Query(value = "filter", encoded = true) String filters);

    @GET("messageThreads/{id}")
    Call<MessageThreadCarsItem> getCarsMessageThreadById(
            @Path("id") long id,
            @Query("tn") String token);

    /**
     * Both path segments are filled in; the orderId argument supplies {pictureId}.
     */
    @GET("stock/{id}/pictures/{pictureId}")
    Call<StockCarsPictureList> getCarsStockPictureById(@Path("id") long path,
                                                       @Path("pictureId") long orderId,
                                                       @Query("tn") String token);

    /**
     * Same path as geStockPictureList; only the response model differs.
     */
    @GET("stock/{id}/pictures")
    Call<StockCarsPictureList> getCarsStockPictureList(@Path("id") long path,
                                                       @Query("tn") String token);

    @GET("stock/{id}/attributes")
    Call<StockCarsItem> getCarsStockAttributes(@Path("id") long id,
                                               @Query("tn") String token);

    @GET("stock/{id}")
    Call<StockCarsItem> getCarsStock(@Path("id") long id,
                                     @Query("tn") String token);

    @PUT("stock/{id}/status")
    @FormUrlEncoded
    Call<StockStatus> updateCarsStockStatus(@Path("id") long id,
                                            @Field("tn") String token,
                                            @Field("status") int value);

    @FormUrlEncoded
    @PUT("messageThreads/{id}")
    Call<MessageThreadCarsItem> editCarsMessageThread(@Path("id") long id,
                                                      @Field("tn") String token,
                                                      @Field("attributes") String attributes);

    /**
     * Archive state travels as an int status field, with the thread id in the path.
     */
    @FormUrlEncoded
    @PUT("messageThreads/{id}/archive")
    Call<MessageThreadArchive> editCarsMessageThreadArchive(@Path("id") long id,
                                                            @Field("tn") String token,
                                                            @Field("status") int value);

    /**
     * Posts to messageThreads/{id}/message, singular, while createRealEstateMessage posts to
     * .../messages; the reply is parsed as the whole thread item.
     */
    @FormUrlEncoded
    @POST("messageThreads/{id}/message")
    Call<MessageThreadCarsItem> createCarsMessage(@Path("id") long id,
                                                  @Field("tn") String token,
                                                  @Field("message") String message);

    /**
     * The whole lead is one string form field named lead.
     */
    @FormUrlEncoded
    @POST("lead")
    Call<LeadsCarsItem> createCarsLead(@Field("tn") String token,
                                       @Field("lead") String lead_data);

    /**
     * Same path as editRealEstateLead; the edit returns a LeadsCarsResource, while creation
     * returns a LeadsCarsItem.
     */
    @FormUrlEncoded
    @PUT("lead/{id}")
    Call<LeadsCarsResource> editCarsLead(@Path("id") long id,
                                         @Field("tn") String token,
                                         @Field("lead") String attributes);

    /**
     * Takes only the token; the user's id for editUserDetails must come from elsewhere, such as
     * this response.
     */
    @GET("user")
    Call<User> getUserDetails(@Query("tn") String token);

    @PUT("user/{id}")
    @FormUrlEncoded
    Call<User> editUserDetails(@Path("id") long id,
                               @Field("tn") String token,
                               @Field("user") String user_data);

    /**
     * Same path as getCarsStockPictureList but parsed into StockPictureList.
     */
    @GET("stock/{id}/pictures")
    Call<StockPictureList> geStockPictureList(@Path("id") long path,
                                              @Query("tn") String token);

    /**
     * The new order is one string field; the updated picture list comes back in the response.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/pictures/order")
    Call<StockPictureList> editStockPictureOrder(@Path("id") long id,
                                                 @Field("tn") String token,
                                                 @Field("order") String order);

    /**
     * The token is a query value because this DELETE has no form body; success is reported only
     * through BaseModel.
     */
    @DELETE("stock/{stockId}/pictures/{pictureId}")
    Call<BaseModel> deleteStockPictureById(@Path("stockId") long stockId,
                                           @Path("pictureId") long pictureId,
                                           @Query("tn") String token);

    /**
     * Takes no token, only target, so it can run before any token is held.
     */
    @GET("appVersion")
    Call<Version> getAppVersion(@Query("target") String target);

    /**
     * Same PUT path and field as updateStockAttributes, but without encoded = true, so Retrofit
     * percent-encodes the product value here.
     */
    @FormUrlEncoded
    @PUT("stock/{id}")
    Call<StockEdit> editStockCarsDetails(@Path("id") long id,
                                         @Field("tn") String token,
                                         @Field("product") String attributes);

    /**
     * isDraft is an int flag sent next to the product string in the POST body.
     */
    @FormUrlEncoded
    @POST("stock")
    Call<StockCarsResource> createCarsStock(@Field("tn") String token,
                                            @Field("product") String attributes,
                                            @Field("isDraft") int isDraft);

    /**
     * Same path as updateDealTypeAttributes; here attributes is percent-encoded by Retrofit and
     * the body parsed as StockCarsResource.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/dealTypeAttributes")
    Call<StockCarsResource> editStockCarsDealTypeAttributes(@Path("id") long id,
                                                            @Field("tn") String token,
                                                            @Field("attributes") String dealTypeAttributes);

    /**
     * Same path as updateProductTypeAttributes, again differing in encoding and in the response
     * model.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/attributes")
    Call<StockCarsResource> editStockCarsAttributes(@Path("id") long id,
                                                    @Field("tn") String token,
                                                    @Field("attributes") String attributes);

    //Real Estate
    @GET("lead/{id}")
    Call<LeadsRealEstateItem> getRealEstateLead(@Path("id") long id, @Query("tn") String token);

    /**
     * Same lead and filter contract as getCarsListLeads; the response type alone makes it the
     * real-estate list.
     */
    @GET("lead")
    Call<LeadsRealEstateResourceList> getRealEstateListLeads(@Query("tn") String token,
                                                             @Query(value = "filter", encoded = true) String filters);

    /**
     * The filter value must be pre-encoded, as for the other list calls.
     */
    @GET("stock")
    Call<StockRealEstateList> getRealEstateListStock(@Query("tn") String token,
                                                     @Query(value = "filter", encoded = true) String filters);

    @GET("stock/{id}")
    Call<StockDataWrapper> getRealEstateStock(@Path("id") long id,
                                              @Query("tn") String token);

    /**
     * Unlike getCarsMessageThreads there is no filter parameter, so the whole thread list is
     * requested.
     */
    @GET("messageThreads")
    Call<MessageThreadsRealEstateList> getRealEstateMessageThreads(@Query("tn") String token);

    /**
     * Deal-type and product attributes of one stock item come from separate subpaths but share the
     * StockAttributesDataWrapper model.
     */
    @GET("stock/{id}/dealTypeAttributes")
    Call<StockAttributesDataWrapper> getRealEstateStockDealTypeAttributes(@Path("id") long id,
                                                                          @Query("tn") String token);

    @GET("stock/{id}/attributes")
    Call<StockAttributesDataWrapper> getRealEstateStockAttributes(@Path("id") long id,
                                                                  @Query("tn") String token);

    @GET("messageThreads/{id}")
    Call<MessageThreadRealEstateItem> getRealEstateMessageThread(@Path("id") long id,
                                                                 @Query("tn") String token);

    @FormUrlEncoded
    @PUT("messageThreads/{id}")
    Call<MessageThreadRealEstateItem> editRealEstateMessageThread(@Path("id") long id,
                                                                  @Field("tn") String token,
                                                                  @Field("attributes") String attributes);

    /**
     * Targets the plural messages subpath; the reply is the updated thread.
     */
    @FormUrlEncoded
    @POST("messageThreads/{id}/messages")
    Call<MessageThreadRealEstateItem> createRealEstateMessage(@Path("id") long id,
                                                              @Field("tn") String token,
                                                              @Field("message") String message);

    @FormUrlEncoded
    @POST("lead")
    Call<LeadsRealEstateItem> createRealEstateLead(@Field("tn") String token,
                                                   @Field("lead") String lead_data);

    @FormUrlEncoded
    @PUT("lead/{id}")
    Call<LeadsRealEstateResource> editRealEstateLead(@Path("id") long id,
                                                     @Field("tn") String token,
                                                     @Field("lead") String attributes);

    /**
     * encoded = true makes Retrofit write dealTypeAttribute into the form body unchanged, so the
     * caller must URL-encode it first.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/dealTypeAttributes")
    Call<BaseModel> updateDealTypeAttributes(@Path("id") long id,
                                             @Field("tn") String token,
                                             @Field(value = "attributes", encoded = true) String dealTypeAttribute);

    /**
     * Pre-encoded value as above; only a BaseModel status comes back.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/attributes")
    Call<BaseModel> updateProductTypeAttributes(@Path("id") long id,
                                                @Field("tn") String token,
                                                @Field(value = "attributes", encoded = true) String productTypeAttributes);

    /**
     * Pre-encoded product string; the response uses the same StockEdit model as
     * editStockCarsDetails.
     */
    @FormUrlEncoded
    @PUT("stock/{id}")
    Call<StockEdit> updateStockAttributes(@Path("id") long id,
                                          @Field("tn") String token,
                                          @Field(value = "product", encoded = true) String product);

    @GET("geo/settings")
    Call<GeoSettings> getGeoSettings(@Query("tn") String token);

    /**
     * All requested ids travel together in the single ids query value.
     */
    @GET("geo/childLevels")
    Call<GeoChildLevelsList> getGeoChildLevels(@Query("tn") String token,
                                               @Query("ids") String ids);

    /**
     * The level number fills the path and parentId narrows the result, so level 2 with parentId 5
     * requests geo/2?tn=...&parentId=5.
     */
    @GET("geo/{level}")
    Call<GeoList> getGeoFromLevel(@Path("level") int path,
                                  @Query("tn") String token,
                                  @Query("parentId") long parentId);

    /**
     * Deal type and product type options come from sibling paths and parse into the same
     * StockRealEstateOptions model.
     */
    @GET("attributes/options/dealType")
    Call<StockRealEstateOptions> getRealEstateDealTypeOptions(@Query("tn") String token,
                                                              @Query("deal_type") long dealType);

    @GET("attributes/options/product")
    Call<StockRealEstateOptions> getRealEstateProductTypeOptions(@Query("tn") String token,
                                                                 @Query("product_type") long productType);


    @GET("attributes/product")
    Call<StockRealEstateItemAttributes> getRealEstateProductTypeAttributes(@Query("tn") String token,
                                                                           @Query("product_type") int productTypte,
                                                                           @Query("grouped") int grouped);

    /**
     * grouped works as for the product-type attribute call.
     */
    @GET("attributes/dealType")
    Call<StockRealEstateItemAttributes> getRealEstateDealTypeAttributes(@Query("tn") String token,
                                                                        @Query("deal_type") long dealType,
                                                                        @Query("grouped") int grouped);

    /**
     * Unlike the deal-type parents call, this one sends no grouped value.
     */
    @GET("attributes/parents/product")
    Call<StockRealEstateItemAttributes> getRealEstateProductTypeParents(@Query("tn") String token,
                                                                        @Query("product_type") long productTypte);

    @GET("attributes/parents/dealType")
    Call<StockRealEstateItemAttributes> getRealEstateDealTypeParents(@Query("tn") String token,
                                                                     @Query("deal_type") long dealType,
                                                                     @Query("grouped") int grouped);

    /**
     * Takes only the token, with no type filter.
     */
    @GET("attributes/parents/stock")
    Call<AttributesStockItem> getRealEstateStockAttributeParents(@Query("tn") String token);

    /**
     * Requests the singular definition path with target only; getCarsDefinitionsList uses
     * definitions and adds id_product_type.
     */
    @GET("definition")
    Call<StockRealEstateDefinitionList> getRealEstateDefinitionList(@Query("tn") String token,
                                                                    @Query("target") String target);


    @GET("definitions")
    Call<StockCarsDefinitionsList> getCarsDefinitionsList(@Query("tn") String token,
                                                          @Query("target") String target,
                                                          @Query("id_product_type") long target_id);

    /**
     * One PUT to the transaction subpath carries the product, both attribute groups and lang
     * together as separate form fields, letting the server apply them in a single request.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/transaction")
    Call<StockRealEstateEdit> editRealEstateStock(@Path("id") long path,
                                                  @Field("tn") String token,
                                                  @Field("product") String product,
                                                  @Field("deal_type_attributes") String deal_type_attribute,
                                                  @Field("product_attributes") String productAttributes,
                                                  @Field("lang") String lang);

    /**
     * The product string is sent unencoded, so it must already be URL-encoded.
     */
    @FormUrlEncoded
    @POST("stock")
    Call<StockDataWrapper> createRealEstateStock(@Field("tn") String token,
                                                 @Field(value = "product", encoded = true) String product);

    //Stock - uploading images
    @Multipart
    @POST("stock/{id}/pictures")
    Call<StockPictureResource> uploadImageToStock(@Path("id") long id,
                                                  @Part("tn") RequestBody token,
                                                  @Part MultipartBody.Part photo);

    /**
     * Same POST path as uploadImageToStock, but the picture goes as a content form field instead
     * of a multipart file part.
     */
    @FormUrlEncoded
    @POST("stock/{id}/pictures")
    Call<StockPictureResource> addPictureToStock(@Path("id") long id,
                                                 @Field("tn") String token,
                                                 @Field("content") String content);

    /**
     * Needs no token; the invite data is one string field sent with lang.
     */
    @FormUrlEncoded
    @POST("invite")
    Call<RequestInvite> requestInvite(@Field("lang") String locale,
                                      @Field("invite") String jsondata);

    /**
     * Same path as getCarsStockPictureById, parsed as StockPictureList.
     */
    @GET("stock/{id}/pictures/{pictureId}")
    Call<StockPictureList> getStockPictureById(@Path("id") long path,
                                               @Path("pictureId") long orderId,
                                               @Query("tn") String token);

    /**
     * Replaces a picture's content through the update subpath with a PUT.
     */
    @FormUrlEncoded
    @PUT("stock/{id}/pictures/{pictureId}/update")
    Call<StockPictureList> updateStockPictureById(@Path("id") long path,
                                                  @Path("pictureId") long orderId,
                                                  @Field("tn") String token,
                                                  @Field("content") String content);

    /**
     * Takes only the token.
     */
    @GET("user/subscription")
    Call<CarsUserSubscription> getSubscription(@Query("tn") String token);

    /**
     * The four versionControl methods share one path and differ only in the query values they
     * send.
     */
    @GET("versionControl")
    Call<VersionControl> requestAllHashes(@Query("tn") String token);

    @GET("versionControl")
    Call<VersionControl> requestHashesByTargetAndType(@Query("tn") String token,
                                                      @Nullable @Query("target") String target,
                                                      @Query("type") int type);

    /**
     * Filters by type alone.
     */
    @GET("versionControl")
    Call<VersionControl> requestHashesByType(@Query("tn") String token,
                                             @Query("type") int type);

    /**
     * Filters by target alone.
     */
    @GET("versionControl")
    Call<VersionControl> requestHashesForTarget(@Query("tn") String token,
                                                @Query("target") String target);
}

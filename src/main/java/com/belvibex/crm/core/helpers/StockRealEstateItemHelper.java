/*
 * Turns a list of version-control resources into the hash groups of a RealEstateStockHashes, or
 * finds just the master hash. Each resource is routed by its target name, compared without regard
 * to case, and by its hashType: plain version hashes are keyed by target, the category hashes by
 * hashType. Resources with a null target or version are skipped in both methods.
 */
package com.belvibex.crm.core.helpers;

import com.belvibex.crm.core.models.response.version.md5.RealEstateStockHashes;
import com.belvibex.crm.core.models.response.version.md5.VersionControlResource;

import java.util.HashMap;
import java.util.List;

public final class StockRealEstateItemHelper {


  private StockRealEstateItemHelper() {
  }

  /**
   * Returns null for a null or empty list; otherwise an object whose maps are created only when a
   * resource needs them, so an absent category stays null. A later resource with the same key
   * overwrites an earlier one.
   */
  public static RealEstateStockHashes getRealEstateHashes(final List<VersionControlResource> resources) {
    RealEstateStockHashes realEstateStockHashes = null;

    if (resources != null && !resources.isEmpty()) {

      realEstateStockHashes = new RealEstateStockHashes();

      for (VersionControlResource resource : resources) {
        if (resource.getTarget() != null && resource.getVersion() != null) {

          if (resource.getTarget().equalsIgnoreCase("masterHash")) {
            realEstateStockHashes.setMasterHash(resource.getVersion());
          }

          if (resource.getTarget().equalsIgnoreCase("definition")) {
            realEstateStockHashes.setDefinitions(resource.getVersion());
          }

          // hashType 0 routes to the by-target map, so a "definition" resource with hashType 0
          // lands in both definitions and versionHashes. Every other resource, including
          // masterHash with any hashType, goes to the four category setters, each acting only on
          // its own target; masterHash matches none of them. Example: target "geoLevels", hashType
          // 3, version "a1" gives geoLevelsHashes {3="a1"}.
          if (resource.getHashType() == 0 && !resource.getTarget().equalsIgnoreCase("masterHash")) {
            setVersionHashes(resource, realEstateStockHashes);
          } else {
            setAttributesHashes(resource, realEstateStockHashes);
            setAttrDealTypesHashes(resource, realEstateStockHashes);
            setGeoLevelsHashes(resource, realEstateStockHashes);
            setGeoSettingsHashes(resource, realEstateStockHashes);
          }
        }
      }
    }
    return realEstateStockHashes;
  }

  /**
   * Unlike getRealEstateHashes, which keeps the last masterHash, this loop stops at the first
   * match; the result is null when the list is null, empty or has no masterHash entry.
   */
  public static String getRealEstateMasterHash(final List<VersionControlResource> resources) {
    String masterHash = null;
    if (resources != null && !resources.isEmpty()) {
      for (VersionControlResource resource : resources) {
        if (resource.getTarget() != null && resource.getVersion() != null) {
          if (resource.getTarget().equalsIgnoreCase("masterHash")) {
            masterHash = resource.getVersion();
            break;
          }
        }
      }
    }
    return masterHash;
  }


  /**
   * Keyed by target name, so two hashType-0 resources with the same target keep only the later
   * version.
   */
  private static void setVersionHashes(VersionControlResource resource,
                                       RealEstateStockHashes realEstateStockHashes) {
    if (realEstateStockHashes.getVersionHashes() == null) {
      realEstateStockHashes.setVersionHashes(new HashMap<String, String>());
    }
    realEstateStockHashes.getVersionHashes().put(resource.getTarget(), resource.getVersion());
  }


  /**
   * Keyed by hashType, so only one attributesProduct version survives per hashType.
   */
  private static void setAttributesHashes(final VersionControlResource resource,
                                          RealEstateStockHashes realEstateStockHashes) {
    if (resource.getTarget().equalsIgnoreCase("attributesProduct")) {
      if (realEstateStockHashes.getAttributesHashes() == null) {
        realEstateStockHashes.setAttributesHashes(new HashMap<Integer, String>());
      }
      realEstateStockHashes.getAttributesHashes().put(resource.getHashType(), resource.getVersion());
    }
  }

  private static void setAttrDealTypesHashes(VersionControlResource resource,
                                             RealEstateStockHashes realEstateStockHashes) {
    if (resource.getTarget().equalsIgnoreCase("attributesDealTypes")) {
      if (realEstateStockHashes.getAttrDealTypesHashes() == null) {
        realEstateStockHashes.setAttrDealTypesHashes(new HashMap<Integer, String>());
      }
      realEstateStockHashes.getAttrDealTypesHashes().put(resource.getHashType(), resource.getVersion());
    }
  }


  private static void setGeoLevelsHashes(VersionControlResource resource,
                                         RealEstateStockHashes realEstateStockHashes) {
    if (resource.getTarget().equalsIgnoreCase("geoLevels")) {
      if (realEstateStockHashes.getGeoLevelsHashes() == null) {
        realEstateStockHashes.setGeoLevelsHashes(new HashMap<Integer, String>());
      }
      realEstateStockHashes.getGeoLevelsHashes().put(resource.getHashType(), resource.getVersion());
    }
  }

  private static void setGeoSettingsHashes(VersionControlResource resource,
                                           RealEstateStockHashes realEstateStockHashes) {
    if (resource.getTarget().equalsIgnoreCase("geoSettings")) {
      if (realEstateStockHashes.getGeoSettings() == null) {
        realEstateStockHashes.setGeoSettings(new HashMap<Integer, String>());
      }
      realEstateStockHashes.getGeoSettings().put(resource.getHashType(), resource.getVersion());
    }
  }
}

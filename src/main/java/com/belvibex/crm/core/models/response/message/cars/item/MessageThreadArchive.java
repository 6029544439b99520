package com.belvibex.crm.core.models.response.message.cars.item;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.belvibex.crm.core.models.response.BaseModel;

/**
 * Answer to archiving or restoring a cars message thread. Only the common envelope is read; the
 * caller decides from the status code and the state it asked for, so any other key is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageThreadArchive extends BaseModel {
}

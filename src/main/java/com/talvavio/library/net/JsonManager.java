/*
 * Converts between the server's JSON bodies and the library's objects using Jackson tree nodes.
 * Responses are parsed into a node tree and checked first for the top-level "success" flag through
 * getResponseResult; no other field is read unless that flag is true. getActionListFromJson turns
 * the "object.actions" array into quick actions, and getUserFromJson builds a User from
 * "api_credentials" and "user_profile". The build methods go the other way: they assemble request
 * bodies from trimmed strings and action parameters, then return them as JSON text, or an empty
 * string if building fails. Every method creates its own ObjectMapper, so no state is shared
 * between calls.
 */
package com.talvavio.library.net;

import android.content.Context;

import com.talvavio.library.common.User;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.ParamBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class JsonManager {
	private static final String LOG_TAG = JsonManager.class.getSimpleName(); 
	
	//responses
	public static final String JSON_FIELD_NAME_SUCCESS = "success";
	/**
	 * Responses nest their payload under this key, and cloud tag requests use it as their root key
	 * too.
	 */
	public static final String JSON_FIELD_NAME_OBJECT = "object";

	//object - reqponse
	public static final String JSON_FIELD_NAME_ACTIONS = "actions";
		
	//actions - response
	public static final String JSON_FIELD_NAME_ACTION_ID = "action_id";
	/**
	 * Each action's parameters form a flat object mapping a name to a text value.
	 */
	public static final String JSON_FIELD_NAME_FIELDS = "fields";
	
	//user_profile - response
	public static final String JSON_FIELD_NAME_FIRST_NAME = "first_name"; 
	public static final String JSON_FIELD_NAME_LAST_NAME = "last_name"; 
	public static final String JSON_FIELD_NAME_EMAIL = "email";
	public static final String JSON_FIELD_NAME_PASSWORD = "password";

	//api_credentials - response
	public static final String JSON_FIELD_NAME_API_CREDENTIALS = "api_credentials";
	public static final String JSON_FIELD_NAME_ACCOUNT_KEY = "account_key";
	public static final String JSON_FIELD_NAME_ACCOUNT_ID = "account_id";
	
	//request
	public static final String JSON_FIELD_NAME_READER_UUID = "reader_uuid";
	/**
	 * The tag id goes under the plain key "uuid" inside the cloud tag body.
	 */
	public static final String JSON_FIELD_NAME_TAG_UUID = "uuid";
	public static final String JSON_FIELD_NAME_USER_PROFILE = "user_profile";
	
	/**
	 * Only static methods are offered, so no instance is ever needed.
	 */
	private JsonManager() {
	}
	
	/**
	 * Returns the actions listed in a successful response, or an empty list when success is false
	 * or missing; Jackson parse errors are thrown to the caller rather than caught. With success
	 * true the body must hold "object" with an "actions" array, e.g.
	 * {"success":true,"object":{"actions":[{"action_id":3,"fields":{"url":"x"}}]}} yields one
	 * action built for id "3".
	 */
	public static List<NfcQuickAction> getActionListFromJson(Context context, String json) throws JsonParseException, JsonMappingException, IOException {
		List<NfcQuickAction> actionList = new ArrayList<NfcQuickAction>();
		
		//create instance of the ObjectMapper clas
		ObjectMapper mapper = new ObjectMapper();
		//map json
		JsonNode rootNode = mapper.readValue(json, JsonNode.class);

		//If the json was empty - not success
	    boolean result = getResponseResult(mapper, rootNode, json);	    
	    if(result)
	    {     
		    JsonNode actionsNode = rootNode.get(JSON_FIELD_NAME_OBJECT).get(JSON_FIELD_NAME_ACTIONS);
	    
		    for (int i = 0; i < actionsNode.size(); i++) {
		    	// path() is used rather than get(), so a missing action_id reads as 0 and a
		    	// missing fields object gives an empty iterator instead of null.
		    	int actionId = actionsNode.get(i).path(JSON_FIELD_NAME_ACTION_ID).asInt();
		    	JsonNode actionfieldsNode = actionsNode.get(i).path(JSON_FIELD_NAME_FIELDS);
		    	Map<String,String> parameters = new HashMap<String,String>();
		    	
		    	Iterator<Entry<String, JsonNode>> iterator = actionfieldsNode.getFields();
		    	//add each field value
		    	while(iterator.hasNext())
		    	{
		    		Entry<String, JsonNode> element = iterator.next();
		    		// getTextValue gives null for non-text values, so a field such as 5 is stored
		    		// as a null entry rather than as "5".
		    		parameters.put(element.getKey(), element.getValue().getTextValue());
		    	}
		    	
		    	// A new action for each entry, so the same id listed twice gives two actions; an id
		    	// with no known action is skipped.
		    	NfcQuickAction action = TalvaVioManager.createQuickAction(context, String.valueOf(actionId));
		    	if (action != null) {
		    		action.setParameters(ParamBuilder.buildParameters(parameters));
		    		actionList.add(action);
		    	}
		    }
	    }
	    
	    return actionList;
	}
	
	/**
	 * Returns a User built from a successful response, or null when success is false, the body
	 * does not parse or any read field is absent; every exception is caught here, including the
	 * NullPointerException raised by a missing node.
	 */
	public static User getUserFromJson(String json) {
		User user = null;

		//create instance of the ObjectMapper clas
		ObjectMapper mapper = new ObjectMapper();
		
		try
		{			
			JsonNode rootNode = mapper.readValue(json, JsonNode.class);

			boolean result = getResponseResult(mapper, rootNode, json);
			if(result)
		    {
				// Unlike the action list, credentials and profile are read from the root rather
				// than from under "object".
				JsonNode apiCredentialsNode = rootNode.get(JSON_FIELD_NAME_API_CREDENTIALS);
				Long userId = apiCredentialsNode.get(JSON_FIELD_NAME_ACCOUNT_ID).getLongValue();
				String key = apiCredentialsNode.get(JSON_FIELD_NAME_ACCOUNT_KEY).getTextValue();
				JsonNode userProfileNode = rootNode.get(JSON_FIELD_NAME_USER_PROFILE);
				String firstName = userProfileNode.get(JSON_FIELD_NAME_FIRST_NAME).getTextValue();
				String lastName = userProfileNode.get(JSON_FIELD_NAME_LAST_NAME).getTextValue();
				// The email field doubles as the User's username.
				String username = userProfileNode.get(JSON_FIELD_NAME_EMAIL).getTextValue();
								
				user = new User(userId, username, key, firstName, lastName);
				
		    }
			
		} catch (JsonParseException e) {
			//parse errors leave the user null
		} catch (JsonMappingException e) {
		} catch (IOException e) {
		} catch(Exception e)
		{
		}
		
		return user;
	}
	
	/**
	 * Builds {"reader_uuid":...,"user_profile":{last_name, first_name, password, email}} with
	 * every value trimmed, e.g. a firstName of " Ana " is sent as "Ana". A null argument makes
	 * trim throw; the exception is logged and "" is returned, so callers need to check for an
	 * empty result.
	 */
	public static String buildCreateAccountParameters(String readerUUID, String firstName, String lastName, String email, String password) {
		String params = "";
		try
		{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode rootNode = mapper.createObjectNode();
		ObjectNode userProfileNode = mapper.createObjectNode();
		userProfileNode.put(JSON_FIELD_NAME_LAST_NAME, lastName.trim());
		userProfileNode.put(JSON_FIELD_NAME_FIRST_NAME, firstName.trim());
		userProfileNode.put(JSON_FIELD_NAME_PASSWORD, password.trim());
		userProfileNode.put(JSON_FIELD_NAME_EMAIL, email.trim());
		rootNode.put(JSON_FIELD_NAME_READER_UUID, readerUUID.trim());
		rootNode.put(JSON_FIELD_NAME_USER_PROFILE, userProfileNode);
		
		params = rootNode.toString();
		} catch(Exception e)
		{
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return params;
	}
	
	/**
	 * Follows the same pattern as account creation, but puts only the two name fields inside
	 * user_profile and adds no reader uuid.
	 */
	public static String buildUpdateAccountParameters(String firstName, String lastName) {
		String params = "";
		try
		{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode rootNode = mapper.createObjectNode();
		ObjectNode userProfileNode = mapper.createObjectNode();
		userProfileNode.put(JSON_FIELD_NAME_FIRST_NAME, firstName.trim());
		userProfileNode.put(JSON_FIELD_NAME_LAST_NAME, lastName.trim());
		rootNode.put(JSON_FIELD_NAME_USER_PROFILE, userProfileNode);
		
		params = rootNode.toString();
		} catch(Exception e)
		{
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return params;
	}

	/**
	 * Unlike account creation, the login fields sit at the root rather than under user_profile:
	 * {"password":...,"email":...,"reader_uuid":...}.
	 */
	public static String buildLoginAccountParameters(String readerUUID, String email,	String password) {
		String params = "";
		try
		{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode rootNode = mapper.createObjectNode();
		rootNode.put(JSON_FIELD_NAME_PASSWORD, password.trim());
		rootNode.put(JSON_FIELD_NAME_EMAIL, email.trim());
		rootNode.put(JSON_FIELD_NAME_READER_UUID, readerUUID.trim());
				
		params = rootNode.toString();
		} catch(Exception e)
		{
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return params;
	}

	/**
	 * Builds {"object":{"account_id":userId,"actions":[...],"uuid":tagUUID}}, with each action
	 * holding its parameters under "fields" and its numeric id under "action_id". A null list, a
	 * null tag uuid or a non-integer action id ends in the logged empty-string result.
	 */
	public static String buildCreateCloudTagParameters(String tagUUID, Long userId, List<NfcQuickAction> actionsList) {
		String params = "";
		try
		{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode rootNode = mapper.createObjectNode();
		ObjectNode objectNode = mapper.createObjectNode();
		ObjectNode actionNode;
		ObjectNode fieldNode;
		ArrayNode actionArrayNode;
		
		actionArrayNode = mapper.createArrayNode();
		//create actions
		for(NfcQuickAction nfcAction : actionsList)
		{
			//create action
			actionNode = mapper.createObjectNode();
			
			//create fields
			fieldNode = mapper.createObjectNode();
			// The action's parameter string is split back into a map; the id entry is left out of
			// fields because it travels separately as action_id.
			Map<String,String> actionParameters = ParamBuilder.getParameters(nfcAction.getParameters());
			for(Entry<String, String> entry : actionParameters.entrySet())
			{
				if(!entry.getKey().trim().equals(ParamBuilder.FIELD_ID))
					fieldNode.put(entry.getKey(), entry.getValue());
			}
			actionNode.put(JSON_FIELD_NAME_FIELDS, fieldNode);
			// Integer.valueOf parses the string id, so "7" becomes 7, while "x7" throws
			// NumberFormatException and the whole body falls back to "".
			actionNode.put(JSON_FIELD_NAME_ACTION_ID, Integer.valueOf(nfcAction.getQuickActionId()));
			
			
			//add action to actions
			actionArrayNode.add(actionNode);
		}
		
		objectNode.put(JSON_FIELD_NAME_ACCOUNT_ID, userId);
		objectNode.put(JSON_FIELD_NAME_ACTIONS, actionArrayNode);
		objectNode.put(JSON_FIELD_NAME_TAG_UUID, tagUUID.trim());
		rootNode.put(JSON_FIELD_NAME_OBJECT, objectNode);
				
		params = rootNode.toString();
		} catch(Exception e)
		{
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return params;
	}
	
	/**
	 * Produces the same body as buildCreateCloudTagParameters for the same arguments.
	 */
	public static String buildUpdateCloudTagParameters(String tagUUID, Long userId, List<NfcQuickAction> actionsList) {
		String params = "";
		try
		{
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode rootNode = mapper.createObjectNode();
		ObjectNode objectNode = mapper.createObjectNode();
		ObjectNode actionNode;
		ObjectNode fieldNode;
		ArrayNode actionArrayNode;
		
		actionArrayNode = mapper.createArrayNode();
		//create actions
		for(NfcQuickAction nfcAction : actionsList)
		{
			//create action
			actionNode = mapper.createObjectNode();
			
			//create fields
			fieldNode = mapper.createObjectNode();
			Map<String,String> actionParameters = ParamBuilder.getParameters(nfcAction.getParameters());
			for(Entry<String, String> entry : actionParameters.entrySet())
			{
				if(!entry.getKey().trim().equals(ParamBuilder.FIELD_ID))
					fieldNode.put(entry.getKey(), entry.getValue());
			}
			actionNode.put(JSON_FIELD_NAME_FIELDS, fieldNode);
			actionNode.put(JSON_FIELD_NAME_ACTION_ID, Integer.valueOf(nfcAction.getQuickActionId()));
			
			
			//add action to actions
			actionArrayNode.add(actionNode);
		}
		
		objectNode.put(JSON_FIELD_NAME_ACCOUNT_ID, userId);
		objectNode.put(JSON_FIELD_NAME_ACTIONS, actionArrayNode);
		objectNode.put(JSON_FIELD_NAME_TAG_UUID, tagUUID.trim());
		rootNode.put(JSON_FIELD_NAME_OBJECT, objectNode);
				
		params = rootNode.toString();
		} catch(Exception e)
		{
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return params;
	}
	
	
	/**************************************
	 * Returns true if the response contains the success flag
	 **************************************/
	public static boolean getResult(String jsonResponse) {
		boolean result;
		try
		{
			//create instance of the ObjectMapper clas
			ObjectMapper mapper = new ObjectMapper();
			
			// Any parse failure is logged and reported as false, so a malformed body looks the
			// same to callers as an explicit failure.
			JsonNode rootNode = mapper.readValue(jsonResponse, JsonNode.class);
			
			result = getResponseResult(mapper,rootNode, jsonResponse);
		}
		catch(Exception e)
		{
			Debuglog.e(LOG_TAG, e.getMessage());
			
			result = false;
		}
		return result;
	}
	
	/**
	 * Reads the top-level success flag through asBoolean. A missing flag makes get return null,
	 * and the call on it throws; that exception is caught and gives false.
	 */
	private static boolean getResponseResult(ObjectMapper mapper, JsonNode jsonNode, String json) {
		boolean result = false;
		
		try
		{
			result = jsonNode.get(JSON_FIELD_NAME_SUCCESS).asBoolean();
		}
		catch(Exception e)
		{
			//a missing success flag counts as failure
			result = false;
		}
		return result;
	}

}

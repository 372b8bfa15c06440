/*
 * Integer message IDs passed to Logger.logMessage, which hands each one with its arguments to the
 * root logger's write. IDs fall into blocks of one hundred by subject: 500xx generic, 501xx LCA,
 * 502xx configuration server, 503xx SCS, 504xx normal operation and 505xx Message Server.
 */
package com.seldetia.webapi.core;

public class Messages {
	
	/**
	 * Arguments travel with the ID in logMessage. In Logger, _generic_exception_message takes one
	 * text, _connected_to_message_server takes the host and port as strings, and
	 * _setting_addp_info takes a server label, the local timeout, the remote timeout and the trace
	 * mode. New IDs must not repeat an existing value.
	 */
	public final static int
	// generic log messages
	_generic_debug_message = 50000,
	_generic_trace_message = 50001,
	_generic_warning_message = 50002,
	_generic_standard_message = 50003,
	_generic_exception_message = 50004,
	
	// log messages regarding LCA
	_cant_connect_to_lca = 50100,
	_connected_to_lca = 50101,
	_disconnected_from_lca = 50102,
	_cant_change_lca_state_not_connected = 50103,
	_ignore_lca_change_state_message = 50104,

	// log messages regarding ConfServer
	_cant_connect_to_configuration_server = 50200,
	_connected_to_configuration_server = 50201,
	_disconnected_from_configuration_server = 50202,
	_subscribe_successful_configuration_server = 50203,
	_subscribe_unsuccessful_configuration_server = 50204,
	_subscribe_unsuccessful_empty_response_configuration_server = 50205,
	_unsubscribe_successful_configuration_server = 50206,
	_unsubscribe_unsuccessful_configuration_server = 50207,
	_unsubscribe_unsuccessful_empty_response_configuration_server = 50208,
	_object_updated_event_received_from_configuration_server = 50209,
    
	// log messages regarding SCS
	_cant_connect_to_scs = 50300,
	_connected_to_scs = 50301,
	_disconnected_from_scs = 50302,
	_trace_sending_request_subscribe_to_scs = 50303,
	_trace_request_subscribe_successful = 50304,
	_trace_sending_request_get_application_info_to_scs = 50305,
	_trace_received_event_info_from_scs = 50306,
	_received_unpredicted_event_from_scs = 50307,
	_received_empty_response_from_scs = 50308,
	_received_app_info_event_error_from_scs = 50309,
	_get_app_info_received_empty_response_from_scs = 50310,
	_cant_subscribe_scs_not_initialized = 50311,
	_trace_sending_request_unsubscribe_to_scs = 50312,
	_trace_request_unsubscribe_successful = 50313,
	_received_unsubscribe_event_error_from_scs = 50314,
	_request_unsubscribe_received_empty_response_from_scs = 50315,
	_cant_unsubscribe_scs_not_initialized = 50316,
	_event_info_received_in_thread = 50317,
	_cant_connect_to_scs_timeout = 50318,
	_cant_find_scs_server_in_configuration = 50319,
	_scs_app_state_updated = 50320,
	
	// normal operation messages
	_initialization_started = 50400,
	_cant_connect_to_config_server_timeout = 50401,
	_cant_find_connection_to_scs_in_configuration_server = 50402,
	_initialization_finished = 50403,
	_connecting_to_scs = 50404,
	_setting_state_to_available_on_lca = 50405,
    _server_loading_configuration = 50406,
    _server_configuration_loaded = 50407,

	_cant_parse_string_to_int_in_option = 50408,
	
	_service_dispatched = 50409,
    _give_back_dispatched_service = 50410,

    _application_already_exists = 50411,
    _used_libraries_info = 50412,
    _misconfiguration_detected = 50413,
    _options_misconfiguration_detected = 50414,
    
	_cant_find_connection_to_message_server_in_configuration = 50500,
	_using_message_server_in_configuration = 50501,
	_connected_to_message_server = 50502,
	_disconnected_from_message_server = 50503,
	_cant_connect_to_message_server = 50504,
	_setting_addp_info = 50505,
	_setting_client_side_host_definition = 50506,
	_setting_client_side_port_definition = 50507;
}

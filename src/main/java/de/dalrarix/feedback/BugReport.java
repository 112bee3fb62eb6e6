/*
 * Collects the details of a failure report, such as the customer, exception, stack trace, system
 * properties, launch arguments and log, through plain setters. Nothing is checked when set, and
 * every field starts as null. toMap flattens the data into snake_case string keys, while toString
 * renders every field as text.
 */
package de.dalrarix.feedback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class BugReport {

	private Customer customer;
	private String exceptionType;
	private String exceptionMessage;
	private String submitMessage;
	private String version;
	private List<String> stackTrace;
	private Properties properties;
	private List<String> arguments;
	private String javaInfo;
	private String osInfo;
	private String log;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer( final Customer customer ) {
		this.customer = customer;
	}

	public String getExceptionType() {
		return exceptionType;
	}

	public void setExceptionType( final String exceptionType ) {
		this.exceptionType = exceptionType;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage( final String exceptionMessage ) {
		this.exceptionMessage = exceptionMessage;
	}

	public String getSubmitMessage() {
		return submitMessage;
	}

	public void setSubmitMessage( final String submitMessage ) {
		this.submitMessage = submitMessage;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion( final String retestVersion ) {
		version = retestVersion;
	}

	public List<String> getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace( final List<String> stackTrace ) {
		this.stackTrace = stackTrace;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties( final Properties properties ) {
		this.properties = properties;
	}

	public List<String> getArguments() {
		return arguments;
	}

	public void setArguments( final List<String> arguments ) {
		this.arguments = arguments;
	}

	public String getJavaInfo() {
		return javaInfo;
	}

	public void setJavaInfo( final String javaInfo ) {
		this.javaInfo = javaInfo;
	}

	public String getOsInfo() {
		return osInfo;
	}

	public void setOsInfo( final String osInfo ) {
		this.osInfo = osInfo;
	}

	public String getLog() {
		return log;
	}

	public void setLog( final String log ) {
		this.log = log;
	}

	/**
	 * Builds a fresh HashMap each call. The lists and the Properties are put in as the same
	 * objects, so later changes to them show in the map. javaInfo and osInfo are left out here.
	 */
	public Map<String, Object> toMap() {
		final Map<String, Object> result = new HashMap<>();
		// Requires a customer: a null customer throws NullPointerException. Its id, user name,
		// email and license id each go under their own key.
		result.put( "customer_id", customer.getId() );
		result.put( "user_name", customer.getUsername() );
		result.put( "user_mail", customer.getEmail() );
		result.put( "license_id", customer.getLicenseId() );
		result.put( "exception_type", exceptionType );
		result.put( "exception_message", exceptionMessage );
		result.put( "submit_message", submitMessage );
		result.put( "retest_version", version );
		result.put( "stack_trace", stackTrace );
		// The first stack trace line becomes the source location, so the stack trace must be set
		// and non-empty; an empty list throws IndexOutOfBoundsException.
		result.put( "source_location", getStackTrace().get( 0 ) );
		result.put( "system_properties", properties );
		result.put( "launch_arguments", arguments );
		result.put( "log", log );
		return result;
	}

	@Override
	public String toString() {
		// Unlike toMap, includes javaInfo and osInfo and needs no field set, since null fields
		// print as null.
		return "BugReport [customer=" + customer + ", exceptionType=" + exceptionType + ", exceptionMessage="
				+ exceptionMessage + ", submitMessage=" + submitMessage + ", version=" + version + ", stackTrace="
				+ stackTrace + ", properties=" + properties + ", arguments=" + arguments + ", javaInfo=" + javaInfo
				+ ", osInfo=" + osInfo + ", log=" + log + "]";
	}

}

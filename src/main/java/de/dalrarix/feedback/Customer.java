package de.dalrarix.feedback;

/**
 * Who sends a bug report. Without a sign-in, only the name of the system user is known.
 */
public class Customer {

	/**
	 * Who sent a report; the fields are stored as given and never checked, so any of them may be
	 * null, and toString then prints "null".
	 */
	private final String id;
	private final String username;
	private final String email;
	private final String licenseId;

	public Customer( final String id, final String username, final String email, final String licenseId ) {
		this.id = id;
		this.username = username;
		this.email = email;
		this.licenseId = licenseId;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getLicenseId() {
		return licenseId;
	}

	@Override
	public String toString() {
		return "Customer [id=" + id + ", username=" + username + ", email=" + email + ", licenseId=" + licenseId + "]";
	}
}

/*
 * Serializable record of one member's directory and contact details, filled either field by field
 * or through one of two constructors, and carrying the inherited result code that starts as
 * success. The two constructors fill different field sets: the short one sets email, fax and
 * contact, while the long one sets the contact-prefixed group instead, so any field the chosen
 * constructor skips stays null.
 */
package com.ralnobex.apps.g2bea.modules.AccRegister.Types;

public class MemberData extends AccRegisterDefaultType {
	/**
	 * Attribute key names declared as constants; the fields below are assigned directly and do not
	 * depend on them.
	 */
	public static final String CONTACT_EMAIL = "Email";
	public static final String CONTACT_PHONE = "Phone";
	public static final String CONTACT_ADDRESS = "Address";
	public static final String CANONICALNAME = "CanonicalName";
	public static final String CONTACT_FAX = "Fax";
	public static final String CONTACT_NAME = "Contact";
	public static final String CONTACT_UNIT = "ContactUnit";

	public static final String CONTACT_TITLE = "ContactTitle";
	public static final String CONTACT_MOBILE = "ContactMobile";
	public static final String CONTACT_POSTAL = "ContactPostal";
	public String domain;
	public String username;
	public String canonicalname;
	public String email;
	public String fax;
	public String contact;
	public String phone;
	public String address;
	public String contactName;
	public String contactUnit;
	public String contactTitle;
	public String contactEmail;
	public String contactTel;
	public String contactFax;
	public String contactMobile;
	public String contactPostal;
	public String contactAddress;
	/**
	 * Leaves every field null except the inherited result code S0000; the directory lookup fills
	 * fields one at a time after this.
	 */
	public MemberData() {
	}

	/**
	 * Argument order differs from field order: phone comes before address and fax before contact;
	 * the contact-prefixed fields stay null.
	 */
	public MemberData(String domain, String username, String canonicalname,
			String email, String phone, String address, String fax,
			String contact) {
		super();
		this.domain = domain;
		this.username = username;
		this.canonicalname = canonicalname;
		this.email = email;
		this.phone = phone;
		this.address = address;
		this.fax = fax;
		this.contact = contact;
	}

	/**
	 * Sets contactEmail and contactFax in place of email and fax, so email, fax and contact stay
	 * null; phone and address are shared with the short form.
	 */
	public MemberData(String domain, String username, String canonicalname,
			String phone, String address, String contactName,
			String contactUnit, String contactTitle, String contactEmail,
			String contactTel, String contactFax, String contactMobile,
			String contactPostal, String contactAddress) {
		super();
		this.domain = domain;
		this.username = username;
		this.canonicalname = canonicalname;
		this.contactEmail = contactEmail;
		this.phone = phone;
		this.address = address;
		this.contactFax = contactFax;
		this.contactName = contactName;
		this.contactUnit = contactUnit;
		this.contactTitle = contactTitle;
		this.contactTel = contactTel;
		this.contactMobile = contactMobile;
		this.contactPostal = contactPostal;
		this.contactAddress = contactAddress;
	}
}

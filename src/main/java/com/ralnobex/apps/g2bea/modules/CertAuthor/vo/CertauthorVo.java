/*
 * Holds a certificate-backed agent's profile and turns it into the string-keyed account map
 * returned by toDsAccount. Plain getters and setters fill the fields. toDsAccount then copies most
 * of them under upper-case keys, adds fixed type, organisation and certification values, and
 * Base64-encodes the certificate's bytes. The date, trustee, credential and birthday fields are
 * kept on the object but are not placed in the map.
 */
package com.ralnobex.apps.g2bea.modules.CertAuthor.vo;

import java.util.Base64;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class CertauthorVo implements Serializable {

	private String trustee;
	private String agentid;
	private String agentname;
	private X509Certificate cert;
	private Timestamp date;
	private String password;
	private String birthday;
	private String gender;
	private String email;
	private String phoneNumber;
	private String address;
	private String credential;
	private String subjectName;
	
	public String getTrustee()
	{
		return trustee;
	}
	
	public String getAgentid()
	{
		return agentid;
	}
	
	public String getAgentname()
	{
		return agentname;
	}
	
	public X509Certificate getCert()
	{
		return cert;
	}
	
	public Timestamp getDate()
	{
		return date;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public String getBirthday()
	{
		return birthday;
	}
	
	public String getGender()
	{
		return gender;
	}
	
	public String getEmail()
	{
		return email;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getAddress()
	{
		return address;
	}
	
	public void setTrustee( String trustee )
	{
		this.trustee = trustee;
	}
	
	public void setAgentid( String agentid )
	{
		this.agentid = agentid;
	}
	
	public void setAgentname( String agentname )
	{
		this.agentname = agentname;
	}
	
	public void setCert( X509Certificate cert )
	{
		this.cert = cert;
	}

	public void setDate( Timestamp date )
	{
		this.date = date;
	}

	public void setPassword( String password )
	{
		this.password = password;
	}
	
	public void setBirthday( String birthday )
	{
		this.birthday = birthday;
	}

	public void setGender( String gender )
	{
		this.gender = gender;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}
	
	public void setPhoneNumber( String phoneNumber )
	{
		this.phoneNumber = phoneNumber;
	}
	
	public void setAddress( String address )
	{
		this.address = address;
	}
	
	/**
	 * Requires cert to be set: a null cert throws NullPointerException at getEncoded, and an
	 * encoding failure escapes through the declared Exception. Null string fields are stored as
	 * null values, since HashMap accepts them.
	 */
	public Map toDsAccount() throws Exception{
		Map newAccount = new HashMap();
		// The agent id is used for both ACCOUNT_ID and UID.
		newAccount.put("ACCOUNT_ID", agentid);
		newAccount.put("PASSWORD", password);
		newAccount.put("NAME", agentname);
		newAccount.put("TYPE", "公務人員");
		newAccount.put("OUOID", "2.16.886.101.20099");
		newAccount.put("IS_CERTIFICATED", "Y");
		newAccount.put("UID", agentid);
		// birthday is sent as a fixed value, not taken from the birthday field
		newAccount.put("BIRTHDAY", "19720101");
		newAccount.put("GENDER", gender);
		newAccount.put("ADDRESS", address);
		newAccount.put("PHONE_NUMBER", phoneNumber);
		newAccount.put("EMAIL", email);
		newAccount.put("SUBJECT_NAME", subjectName);
		// getEncoded returns the DER form of the certificate, and the standard Base64 encoder
		// turns it into a single line of text for the map.
		newAccount.put("CERTIFICATE", Base64.getEncoder().encodeToString(cert.getEncoded()));
		return newAccount;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	
}

/*
 * Signs an XML string with a PIN through XmlSignAPI and wraps the returned signature text in a
 * CredentialVo. On a NullPointerException it logs the error, shows a dialog for API error codes 0
 * and 2004, and rethrows.
 */
package com.ralnobex.apps.g2bea.certauthor.facade;

import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CredentialVo;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import tw.com.chttl.xmlsign.XmlSignAPI;

/**
 *
 * 對授權資料及相關使用者資料進行簽章, 產生 XML 格式的 signature value
 *
 */
public class SignatureFacade {

	private static final boolean ENABLED = true;

	private static Logger log = Logger.getLogger(SignatureFacade.class.getName());

	public static CredentialVo signature(String xml, String pin) throws Exception {
		XmlSignAPI api = new XmlSignAPI();

		try {
			String signature = api.generateXML(xml, pin);    // 資料簽章
			return new CredentialVo(signature);
		} catch (NullPointerException e) {
			log.error("資料簽章錯誤", e);
			// Only these two codes get a message dialog. Any other code is rethrown silently.
			if (api.getError() == 0) {
				JOptionPane.showMessageDialog(null, "請檢查讀卡機或憑證是否安裝正確", "資料簽章錯誤", JOptionPane.ERROR_MESSAGE);
			}
			if (api.getError() == 2004) {
				JOptionPane.showMessageDialog(null, "pin 碼錯誤, 請重新輸入", "資料簽章錯誤", JOptionPane.ERROR_MESSAGE);
			}
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
}

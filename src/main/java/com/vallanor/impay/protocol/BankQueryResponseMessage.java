/*
 * Turns a bank-card query reply into a list of BankInfo objects, plus a flag saying whether this
 * page of results is the last. parseBody resets the list and reads the paging flag from "summary".
 * It then hands the "resultBean" array to extractBanks, which fills the list in array order, and
 * the getters only read what that parse left behind.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.data.BankInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class BankQueryResponseMessage extends QZResponseMessage2 {

	/**
	 * Null until parseBody runs, so getBankInfoList returns null before then while getBankCount
	 * reports 0.
	 */
	ArrayList<BankInfo> banksList;
	boolean isLast = false;

	protected void parseBody(JSONObject obj) throws ParseException {

		banksList = new ArrayList<BankInfo>();

		// Without a "summary" object the flag keeps its earlier value, which starts as false;
		// inside it, only the exact string "1" gives true.
		if(obj.containsKey("summary")) {
			if("1".equals((String) ((JSONObject) (obj.get("summary"))).get("isLast"))) {
				isLast = true;
			} else {
				isLast = false;
			}
		}


		// A missing "resultBean" leaves an empty, non-null list.
		JSONArray banks = (JSONArray) obj.get("resultBean");
		if (banks != null) {
			extractBanks(banks, banksList);
		}
	}

	private void extractBanks(JSONArray banks, List<BankInfo> banksList) {
		for (int i = 0; i < banks.size(); i++) {
			JSONObject bankJson = (JSONObject) banks.get(i);
			BankInfo bank = new BankInfo();
			// Id and name are always set and become null when absent; every other field is copied
			// only when its key exists, so absent keys keep BankInfo's defaults. Some keys map to
			// differently named setters, e.g. "name" to setRealName and "branchBankName" to
			// setBankDistributionName.
			bank.setBankId((String) bankJson.get("bankId"));
			bank.setBankName((String) bankJson.get("bankName"));

			if(bankJson.containsKey("cardIdx")) {
				bank.setCardIdx((String) bankJson.get("cardIdx"));
			}
			
			if(bankJson.containsKey("name")) {
				bank.setRealName((String) bankJson.get("name"));
			}
			
			if(bankJson.containsKey("bankProvince")) {
				bank.setBankProvince((String) bankJson.get("bankProvince"));
			}

			if(bankJson.containsKey("bankProvinceId")) {
				bank.setBankProvinceId((String) bankJson.get("bankProvinceId"));
			}

			if(bankJson.containsKey("bankCity")) {
				bank.setBankCity((String) bankJson.get("bankCity"));
			}

			if(bankJson.containsKey("bankCityId")) {
				bank.setBankCityId((String) bankJson.get("bankCityId"));
			}

			if(bankJson.containsKey("branchBankName")) {
				bank.setBankDistributionName((String) bankJson.get("branchBankName"));
			}

			if(bankJson.containsKey("branchBankId")) {
				bank.setBankBranchId((String) bankJson.get("branchBankId"));
			}

			if(bankJson.containsKey("remark")) {
				bank.setRemark((String) bankJson.get("remark"));
			}

			if(bankJson.containsKey("accountNo")) {
				bank.setAccountNo((String) bankJson.get("accountNo"));
			}

			if(bankJson.containsKey("lastNo")) {
				bank.setLastNo((String) bankJson.get("lastNo"));
			}

			if(bankJson.containsKey("flagInfo")) {
				bank.setFlag((String) bankJson.get("flagInfo"));
			}

			if(bankJson.containsKey("isDefault")) {
				bank.setIsDefault((String) bankJson.get("isDefault"));
			}

			if(bankJson.containsKey("isUse")) {
				bank.setIsUse((String) bankJson.get("isUse"));
			}

			banksList.add(bank);
		}
	}

	public ArrayList<BankInfo> getBankInfoList() {
		return  banksList;
	}

	public int getBankCount() {

		return banksList == null ? 0 : banksList.size();

	}

	public boolean isLast() {

		return isLast ;

	}

	public String toString() {
		return "";
	}
}

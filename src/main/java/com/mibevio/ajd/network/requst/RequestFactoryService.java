package com.mibevio.ajd.network.requst;

import com.mibevio.ajd.network.EncryptType;
import com.mibevio.ajd.network.Request;

/**
 * Builds requests for the "service/" endpoints: the tool tiles and the coupon records. All carry
 * the session (TK) except AddTicketRecord, which is sent while registering, before one exists.
 */
public class RequestFactoryService extends RequestFactory {

    private static final String ServiceDiscoveryListGet = "service/ServiceDiscoveryListGet";
    private static final String ServiceMyListGet = "service/ServiceMyListGet";
    private static final String AddTicketRecord = "service/AddTicketRecord";
    private static final String GetTicketRecord = "service/GetTicketRecord";
    private static final String GetTicketDetail = "service/GetTicketDetail";
    private static final String UpDateRecordState = "service/UpDateRecordState";
    private static final String FormGet = "service/FormGet";
    private static final String ReceiptAdd = "service/ReceiptAdd";
    private static final String ReceiptGet = "service/ReceiptGet";
    private static final String NewsListGet = "service/NewsListGet";
    private static final String OrgListGet = "service/OrgListGet";
    private static final String LibraryBorrowListGet = "service/LibraryBorrowListGet";

    public static Request ServiceDiscoveryListGet() {
        return createNewRequest(ServiceDiscoveryListGet, EncryptType.TK);
    }

    public static Request ServiceMyListGet() {
        return createNewRequest(ServiceMyListGet, EncryptType.TK);
    }

    /**
     * Gives the account funId a coupon of kind ticketId in the given state ("1": to use) for the
     * recommendation code.
     */
    public static Request AddTicketRecord(String funId, String ticketId, String state, String code) {
        return createNewRequest(AddTicketRecord, EncryptType.PB)
                .add("funId", funId)
                .add("ticketId", ticketId)
                .add("state", state)
                .add("code", code);
    }

    /**
     * The user's coupon records in a state: "0" used, "1" to use.
     */
    public static Request GetTicketRecord(String uid, String state) {
        return createNewRequest(GetTicketRecord, EncryptType.TK)
                .add("uid", uid)
                .add("state", state);
    }

    public static Request GetTicketDetail(String ticketId) {
        return createNewRequest(GetTicketDetail, EncryptType.TK)
                .add("ticketId", ticketId);
    }

    /**
     * Marks the coupon record as used.
     */
    public static Request UpDateRecordState(String recordId) {
        return createNewRequest(UpDateRecordState, EncryptType.TK)
                .add("recordId", recordId);
    }

    /**
     * One form (model.Form) with its items, to fill in.
     */
    public static Request FormGet(Long formId) {
        return createNewRequest(FormGet, EncryptType.TK)
                .add("formId", formId + "");
    }

    /**
     * Submits a filled form. itemList: JSON array of {formItemId, data}. The data is the new
     * receipt's id.
     */
    public static Request ReceiptAdd(Long formId, String itemList) {
        return createNewRequest(ReceiptAdd, EncryptType.TK)
                .add("formId", formId + "")
                .add("itemList", itemList);
    }

    /**
     * One filled form: {receipt: model.Receipt, form: model.Form}.
     */
    public static Request ReceiptGet(Long receiptId) {
        return createNewRequest(ReceiptGet, EncryptType.TK)
                .add("receiptId", receiptId + "");
    }

    /**
     * A page of campus news, newest first; lastId is the last id of the page before (0 first).
     */
    public static Request NewsListGet(long lastId, int objCount) {
        return createNewRequest(NewsListGet, EncryptType.TK)
                .add("lastId", lastId + "")
                .add("objCount", objCount + "");
    }

    /**
     * The organisations of the school (users), for the organisation wall.
     */
    public static Request OrgListGet() {
        return createNewRequest(OrgListGet, EncryptType.TK);
    }

    /**
     * The books the user has borrowed from the library.
     */
    public static Request LibraryBorrowListGet() {
        return createNewRequest(LibraryBorrowListGet, EncryptType.TK);
    }
}

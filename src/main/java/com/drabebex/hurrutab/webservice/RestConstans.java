/*
 * Lists the service operations; RestClient.post appends a name to the base URL and reads that
 * name's Result field.
 */
package com.drabebex.hurrutab.webservice;

public class RestConstans {

    public enum RestAction {
        GetCredentials,
        GetCompany,
        GetCategories,
        GetCategoryItems,
        GetEvents,
        GetTables,
        GetAddGroups,
        GetAddItems,
        GetPayments,
        SendCalling,
        SendOrder
    }

}

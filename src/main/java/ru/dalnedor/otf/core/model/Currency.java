/*
 * Holds a currency with a numeric code, text code, HTML code and name, read from JSON. It
 * implements Serializable, so it can also go through Java object serialization. The no-argument
 * constructor sets the code to -1 and the strings to empty, while the four-argument one stores its
 * values as given. textCode and name have no getters and appear only in toString.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Currency implements Serializable {
    @Expose
    @SerializedName("numberCode")
    private int numberCode;

    @Expose
    @SerializedName("textCode")
    private String textCode;

    @Expose
    @SerializedName("htmlCode")
    private String htmlCode;

    @Expose
    @SerializedName("name")
    private String name;

    public Currency() {
        numberCode = -1;
        textCode = "";
        htmlCode = "";
        name = "";
    }

    public Currency(int numberCode, String textCode, String htmlCode, String name) {
        this.numberCode = numberCode;
        this.textCode = textCode;
        this.htmlCode = htmlCode;
        this.name = name;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public int getNumberCode() {
        return numberCode;
    }

    @Override
    public String toString() {
        // The labels printed here (symbolCode, codeHTML, nameCurrency) differ from the field names
        // and from the JSON keys.
        return "Currency{" +
                "numberCode=" + numberCode +
                ", symbolCode='" + textCode + '\'' +
                ", codeHTML='" + htmlCode + '\'' +
                ", nameCurrency='" + name + '\'' +
                '}';
    }
}

/*
 * Collects error entries in insertion order. add and addAll return this, so calls chain, as the
 * REST exceptions do with new ErrorContainerBean().add(code, message).
 */
package pl.com.tt.apdc.vacationmanager.core.rest.bean;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

/**
 * The errors of a REST answer.
 */
@XmlRootElement(name = "ErrorContainerBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"errors"})
@Data
public class ErrorContainerBean {

    private List<ErrorInfoBean> errors = new LinkedList<>();

    /**
     * The key is a category name or a numeric code.
     */
    public ErrorContainerBean add(Object key, String message) {
        // String.valueOf makes the key text: a code 42 becomes "42", an enum constant becomes its
        // name, and null becomes "null".
        errors.add(new ErrorInfoBean(String.valueOf(key), message));
        return this;
    }

    // Appends the given entries after the existing ones; duplicates are kept.
    public ErrorContainerBean addAll(Collection<ErrorInfoBean> errorInfos) {
        errors.addAll(errorInfos);
        return this;
    }
}

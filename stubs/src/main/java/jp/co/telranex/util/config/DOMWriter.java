/*
 * Stand-in for the maker's library, which cannot be had; written from its callers in this project.
 */
package jp.co.telranex.util.config;

import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes a configuration as an XML document.
 */
public class DOMWriter {

	/** where the text goes */
	final Writer writer;

	/**
	 * @param writer where the text goes (UTF-8)
	 */
	public DOMWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Writes the element as the root of a document.
	 * @param config the element
	 * @param rootName name of the root element, that of config
	 * @param indent true to indent the elements
	 * @throws Exception when it cannot be written
	 */
	public void write(IConfiguration config, String rootName, boolean indent) throws Exception {
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		if (indent) {
			tr.setOutputProperty(OutputKeys.INDENT, "yes");
			tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		tr.transform(new DOMSource(((DOMConfiguration) config).element), new StreamResult(writer));
		writer.flush();
	}
}

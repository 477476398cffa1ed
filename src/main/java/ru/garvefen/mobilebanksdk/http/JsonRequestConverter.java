package ru.garvefen.mobilebanksdk.http;

import java.io.IOException;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;

/**
 * Implementation for sending POST request parameters via JSON format.
 */
public class JsonRequestConverter extends MappingJackson2HttpMessageConverter {

	private final CryptoProvider signer;

	public JsonRequestConverter(CryptoProvider signer) {
		super();
		this.signer = signer;
	}

	/**
	 * Sets stamp and writes data into JSON
	 * 
	 * @param object
	 *            object for serialization to JSON
	 * @param outputMessage
	 *            output message into which the serialized data is written
	 * @throws IOException
	 *             exception
	 * @throws HttpMessageNotWritableException
	 *             exception
	 */
	@Override
	protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
		// Only CommonRequest objects are stamped; any other object is written unchanged.
		if (object instanceof CommonRequest) {
			CommonRequest req = ((CommonRequest) object);
			// Setting dummy stamp value before serializing
			req.stamp = "00000000000000000000";
			// Serializing data to JSON for calculation stamp
			String json = this.getObjectMapper().writeValueAsString(object);
			// Adding stamp to request
			req.stamp = this.signer.sign(json.getBytes());
		}
		// Serializes again with the real stamp, so the sent JSON differs from the signed one only
		// in the stamp value.
		super.writeInternal(object, outputMessage);
	}
}

package ru.garvefen.mobilebanksdk.http;

import java.io.IOException;

import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.util.MultiValueMap;

import ru.garvefen.mobilebanksdk.display.RequestSigner;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;

/**
 * Implementation for sending payload parameters in the body of POST request. This class inherits
 * FormHttpMessageConverter and extends it with calculation of the stamp that depends on the values
 * of parameters. So, parameters must be added into the "map" before calculation and then they will
 * be written into the body
 */
public class FormRequestConverter extends FormHttpMessageConverter {

	/**
	 * We need to know which signer to use to create the stamp
	 */
	private final CryptoProvider signer;

	/**
	 * Constructor
	 * 
	 * @param signer
	 *            signer to use
	 */
	public FormRequestConverter(CryptoProvider signer) {
		super();
		this.signer = signer;
	}

	@Override
	public void write(MultiValueMap<String, ?> map, MediaType contentType, HttpOutputMessage outputMessage) throws IOException, HttpMessageNotWritableException {
		// The stamp is added to the map before writing so that it is computed from the parameters
		// and sent in the same body.
		RequestSigner.addStamp((MultiValueMap<String, String>) map, contentType, signer);
		// Writing must follow stamping; reversed, the body would lack the stamp.
		super.write(map, contentType, outputMessage);
	}
}

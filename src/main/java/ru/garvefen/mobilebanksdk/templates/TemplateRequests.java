package ru.garvefen.mobilebanksdk.templates;

import rx.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.params.OperationTypeParam;

/**
 * This class incorporates methods for retrieving lists of templates as streams of responses,
 * divided by types of operations.
 */
public class TemplateRequests {

	/**
	 * Method for getting a stream of templates with payment type.
	 * 
	 * @return stream of templates
	 */
	public static Observable<TemplateResponse> getPaymentTemplates() {
		// Payment templates are returned without filtering, unlike the other two methods.
		return WebService.getRecentOperations(Collections.singletonList(OperationTypeParam.TYPE_PAYMENT.getValue()), null);
	}

	/**
	 * Getting a stream of transfer and repayment templates, filtered by
	 * {@link #filterTemplates(TemplateResponse)}.
	 *
	 * @return stream of transfer and repayment operations
	 */
	public static Observable<TemplateResponse> getTransferRepaymentTemplates() {
		// Transfer templates without a module are dropped, so the result can be shorter than what
		// the server sent.
		return WebService.getRecentOperations(Arrays.asList(OperationTypeParam.TYPE_TRANSFER.getValue(), OperationTypeParam.TYPE_REPAYMENT.getValue()), null).map(response -> filterTemplates(response));
	}

	/**
	 * Getting a stream with payment, transfer and repayment templates, filtered by
	 * {@link #filterTemplates(TemplateResponse)}.
	 * 
	 * @return stream with all templates
	 */
	public static Observable<TemplateResponse> getAllTemplates() {
		return WebService.getRecentOperations(Arrays.asList(OperationTypeParam.TYPE_PAYMENT.getValue(), OperationTypeParam.TYPE_TRANSFER.getValue(), OperationTypeParam.TYPE_REPAYMENT.getValue()), null).map(response -> filterTemplates(response));
	}

	/**
	 * Keeps payment templates and the transfer templates that have a module for them
	 */
	private static TemplateResponse filterTemplates(TemplateResponse templateResponse) {

		// Null or empty lists pass through unchanged, sparing an allocation.
		if (templateResponse.getTemplates() == null || templateResponse.getTemplates().isEmpty()) {
			return templateResponse;
		}

		List<Operation> filteredTemplates = new ArrayList<>(templateResponse.getTemplates().size());
		for (Operation operation : templateResponse.getTemplates()) {

			// Payment templates are always kept.
			if (operation instanceof PaymentOperation) {
				filteredTemplates.add(operation);
			}

			// A transfer template is kept only when a module can handle it; other types are
			// dropped. A type that is both kept by both checks would be added twice.
			if (operation instanceof TransferOperation && ModuleLocator.hasModuleFor((TransferOperation) operation)) {
				filteredTemplates.add(operation);
			}
		}

		// The setter copies again and skips nulls; the response object itself is changed and
		// returned.
		templateResponse.setTemplates(filteredTemplates);
		return templateResponse;
	}

}

/*
 * Presenter for the template list screen that loads templates through WebService, shows them on
 * the view in a user order saved per session token, and handles rename and delete requests. Each
 * request is registered with addSubscription, and its success or error callback updates the view.
 * The display order is saved from the view's current list into CapabilitiesCache as index-prefixed
 * uid keys, then read back and applied by sortTemplates whenever a server list arrives. Reloads
 * are triggered on attach, on explicit request and after a successful rename; a delete updates the
 * view list directly instead.
 */
package ru.garvefen.mobilebank.android.activity;

import android.content.DialogInterface;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenterImpl;

public class TemplatePresenter extends BasePresenterImpl implements TemplatesContract.Presenter {

    /** Просмотр с шаблонами */
    private final TemplatesContract.TemplatesView view;

    public TemplatePresenter(TemplatesContract.TemplatesView view) {
        this.view = view;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Every cancel-listener variant set by this class finishes the screen; deleteTemplate and
        // duplicateTemplate replace this listener with their own.
        view.setCancelListener((dialog) -> onCancelDialog(dialog));

        reloadTemplates();
    }

    private void onCancelDialog(DialogInterface _d) {
        view.finishScreen();
    }

    @Override
    public void loadTemplates() {
        reloadTemplates();
    }

    /**
     * Переимоновать шаблон
     *
     * @param template   Шаблон
     * @param newName    Введеное название
     */
    @Override
    public void renameTemplate(Operation template, String newName) {
        String currName = template.getName();

        // An unchanged name sends no request and shows no message.
        if (newName.equals(currName)) {
            return;
        }

        // Names are taken from the view's current list, so duplicate detection only covers
        // templates already shown.
        List<String> templateNames = getTemplateNames();
        if (newName.isEmpty()) {
            view.getNavigator().showMessage(R.string.error_req_param);
        } else if (templateNames.contains(newName)) {
            view.getNavigator().showMessage(R.string.error_template_isexists);
        } else {
            // The current on-screen order is saved before the request, so the reload that follows
            // a successful rename can restore it through sortTemplates.
            saveTemplateOrder();
            duplicateTemplate(template, newName);
        }
    }

    private void onDismissDialog(DialogInterface _d) {
        view.finishScreen();
    }

    @Override
    public void deleteTemplate(Operation op) {
        view.setCancelListener((dialog) -> onDismissDialog(dialog));
        addSubscription(WebService.deleteTemplate(op.getUid())
                .subscribe((response) -> onTemplateDeleted(op, response)
                        , (e) -> showDeleteError(e)));
    }

    /**
     * The deleted template is removed from the view locally rather than by reloading the list, and
     * the TemplateResponse cache entry is dropped so a later getTemplates call does not return the
     * deleted item.
     */
    private void onTemplateDeleted(Operation op, MainResponse _response) {
        view.showProgress();
        view.removeTemplate(op);
        WebService.removeCached(TemplateResponse.class);
    }

    private void showDeleteError(Throwable e) {
        view.showProgress();
        view.getNavigator().handleThrowable(e);
    }

    @Override
    public void detach() {
        // Order is saved while the view still holds the list; buildOrderKeys reads it from the
        // view.
        WebService.removeCached(TemplateResponse.class);
        saveTemplateOrder();
    }

    private List<String> getTemplateNames() {
        List<Operation> operations = view.getTemplates();
        List<String> names = new ArrayList<>(operations.size());
        for (Operation op : operations) {
            names.add(op.getName());
        }
        return names;
    }

    private void onHideDialog(DialogInterface _d) {
        view.finishScreen();
    }

    /**
     * Дублировать шаблон
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void duplicateTemplate(Operation template, String tempName) {
        // On success onTemplateCreated clears the cache entry and then reloads, so the list shows
        // the new name; on failure the error goes to the navigator.
        view.setCancelListener((d) -> onHideDialog(d));

        addSubscription(WebService.renameTemplate(template.getUid(), tempName)
                .subscribe((b) -> onTemplateCreated(b)
                        , (e) -> showCreateError(e)));
    }

    private void onTemplateCreated(MainResponse _response) {
        WebService.removeCached(TemplateResponse.class);
        reloadTemplates();
    }

    private void showCreateError(Throwable e) {
        view.showProgress();
        view.getNavigator().handleThrowable(e);
    }

    /**
     * Обновить список шаблонов
     */
    private void reloadTemplates() {
        addSubscription(WebService.getTemplates()
                .subscribe((tpls) -> onTemplatesLoaded(tpls),
                        (e) -> onLoadError(e)));
    }

    private void onTemplatesLoaded(TemplateResponse templates) {
        view.showProgress();
        applyTemplates(templates.getTemplates());
    }

    /**
     * Passing null skips sorting and hands null to view.showTemplates.
     */
    private void onLoadError(Throwable e) {
        view.getNavigator().handleThrowable(e);
        view.showProgress();
        applyTemplates(null);
    }

    private void applyTemplates(List<Operation> templates) {
        if (templates != null) {
            sortTemplates(templates);
        }
        view.showTemplates(templates);
    }

    /**
     * Сортировать шаблоны в соответствии с сохраненным в памяти сортировочным ключом
     *
     * @param operations     Загруженные с сервера шаблоны
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void sortTemplates(List<Operation> operations) {
        // Keys come back sorted, so the two-digit prefix puts them in display order, and the uid
        // after the prefix is matched against the loaded list.
        List<String> templateOrder = loadTemplateOrder();
        // With no saved order or no templates, the server order is kept as is.
        if (templateOrder.isEmpty() || operations.isEmpty()) return;

        List<Operation> result = new ArrayList<>();

        if (!templateOrder.isEmpty() && !operations.isEmpty()) {
            for (String key : templateOrder) {
                // The first two characters are the zero-padded index written by buildOrderKeys,
                // e.g. "03abc" gives uid "abc".
                String uid = key.substring(2);
                Operation found = null;
                for (Operation operation : operations) {
                    if (operation.getUid().equals(uid)) {
                        found = operation;
                        break;
                    }
                }
                if (found != null) {
                    result.add(found);
                    // Removing matched items leaves only templates that have no saved key, which
                    // are appended in server order below. Saved uids that are no longer on the
                    // server are skipped. Example: saved "00b", "01a" and server list a, b, c give
                    // b, a, c.
                    operations.remove(found);
                }
            }
        }

        // Новые шаблоны, которых нет в результирующем списке. Добавить в конец
        result.addAll(operations);
        // The caller's list is rewritten in place, so applyTemplates passes the same object on to
        // the view.
        operations.clear();
        operations.addAll(result);
    }

    /** Сохранить порядок строк шаблона в памяти */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void saveTemplateOrder() {
        Set<String> orderKeys = buildOrderKeys();
        // An empty view list saves nothing, which leaves any previously saved order in place.
        if (!orderKeys.isEmpty()) {
            CapabilitiesCache.saveStringSet(orderKeys, SessionManager.getInstance().getToken());
        }
    }

    /**
     * Получить сохраненный порядок строк
     *
     * @return Строки в порядке отображения
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    List<String> loadTemplateOrder() {
        String  tokenKey = SessionManager.getInstance().getToken();
        Set<String> order = CapabilitiesCache.getStringSet(tokenKey);
        List<String> result = new ArrayList<>();
        if (order != null) {
            // A Set has no order, so the keys are sorted as strings; with two-digit prefixes "00"
            // to "99", string order matches index order.
            result.addAll(order);
            Collections.sort(result);
        }
        return result;
    }

    /**
     * Создать набор ключей сортировки
     *
     * @return Набор ключей сортировки для шаблонов
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    Set<String> buildOrderKeys() {
        Set<String> result = new HashSet<>();
        int idx = 0;
        for (Operation operation : view.getTemplates()) {
            // Each key is the list position padded to two digits followed by the uid, e.g.
            // position 3 with uid "abc" gives "03abc".
            result.add(String.format("%02d", idx++) + operation.getUid());
        }
        return result;
    }
}

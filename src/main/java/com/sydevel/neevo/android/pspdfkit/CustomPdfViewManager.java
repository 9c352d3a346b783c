package com.sydevel.neevo.android.pspdfkit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.RectF;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sydevel.neevo.android.pspdfkit.models.AnnotationField;
import com.sydevel.neevo.android.pspdfkit.models.PdfFormField;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.UserInterfaceViewMode;
import com.pspdfkit.configuration.forms.SignaturePickerOrientation;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.SignatureFormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.react.menu.ReactGroupingRule;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.FormManager;
import com.pspdfkit.views.PdfView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPdfViewManager extends SimpleViewManager<PdfView> implements DocumentListener {

  private final ReactApplicationContext reactApplicationContext;
  private Map<String, AnnotationField> annotationFields;
  private FormElement selectedFormElement = null;
  private final String EVENT_ON_DOCUMENT_LOADED = "onDocumentLoaded";
  private final String EVENT_ON_FORM_UPDATED = "OnFormElementUpdated";
  private final String EVENT_ON_STATE_CHANGED = "onStateChanged";
  private boolean scrollToEnd = false;

  public CustomPdfViewManager(ReactApplicationContext reactContext) {
    super();
    this.reactApplicationContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {
    return "CustomPdfView";
  }

  @NonNull
  @Override
  protected PdfView createViewInstance(@NonNull ThemedReactContext reactContext) {
    Activity activity = reactContext.getCurrentActivity();

    // PdfView hosts a fragment through the support FragmentManager, so a plain Activity cannot
    // host it.
    if (!(activity instanceof FragmentActivity)) {
      throw new IllegalStateException("CustomPdfView can only be used in FragmentActivity subclasses.");
    }

    final FragmentActivity fragmentActivity = (FragmentActivity) activity;
    final PdfView pdfView = new PdfView(reactContext);

    // inject must run before the document or configuration is set, because the view needs the
    // fragment manager and event dispatcher to attach its fragment.
    pdfView.inject(fragmentActivity.getSupportFragmentManager(), reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher());

    PdfActivityConfiguration configuration = new PdfActivityConfiguration.Builder(reactContext)
      .setSignaturePickerOrientation(SignaturePickerOrientation.UNLOCKED)
      .scrollMode(PageScrollMode.CONTINUOUS)
      .scrollDirection(PageScrollDirection.VERTICAL)
      .fitMode(PageFitMode.FIT_TO_WIDTH)
      .pagePadding(5)
      .autosaveEnabled(true)
      .disableCopyPaste()
      .hideDocumentTitleOverlay()
      .hideNavigationButtons()
      .setUserInterfaceViewMode(UserInterfaceViewMode.USER_INTERFACE_VIEW_MODE_HIDDEN)
      .build();
    pdfView.setConfiguration(configuration);

    pdfView.setFragmentTag("pdfView");

    return pdfView;
  }

  @ReactProp(name = "document")
  public void setDocument(PdfView pdfView, String document) {
    pdfView.setDocument(document);

    // Waits for the first fragment that the view emits, then attaches the listeners once. Any
    // error passed to the callback is ignored.
    pdfView.getPdfFragment()
      .take(1)
      .firstOrError()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((pdfFragment, throwable) -> applyCustomAnnotationConfiguration(pdfView));
  }

  private void applyCustomAnnotationConfiguration(PdfView pdfView) {

    // The listener setup needs a live fragment. A null fragment, which happens when the stream
    // fails, means no listeners are attached.
    pdfView.getPdfFragment()
      .take(1)
      .firstOrError()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((pdfFragment, throwable) -> {

        if (pdfFragment != null) {
          pdfFragment.addDocumentListener(new DocumentListener() {
            @Override
            public void onDocumentLoaded(@NonNull PdfDocument document) {
              DocumentListener.super.onDocumentLoaded(document);
              // Posts the work to the main looper so that field structuring and the required-field
              // event run after this callback returns, on the UI thread.
              Handler handler = new Handler(reactApplicationContext.getMainLooper());
              handler.post(() -> {
                // Must run before checkRequiredFields, and before click handling can find a
                // field's page: getPageNumberFromAnnotation reads the annotationFields map built
                // here, and gives page 0 until then.
                structureFields(pdfView, document);
                checkRequiredFields(pdfView, document);
              });
            }

            @Override
            public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
              DocumentListener.super.onPageChanged(document, pageIndex);
              // Sends the event only when the last page becomes current. For example, with 5
              // pages, pageIndex 4 satisfies 4 + 1 == 5. The event is sent each time that page is
              // reached while scrollToEnd is false, and nothing here sets scrollToEnd.
              if (!scrollToEnd && pageIndex + 1 == document.getPageCount()) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putInt("pageIndex", pageIndex);

                sendEvent(EVENT_ON_STATE_CHANGED, writableMap);
              }
            }

          });

          pdfFragment.addOnFormElementUpdatedListener(new FormManager.OnFormElementUpdatedListener() {
            @Override
            public void onFormElementUpdated(@Nullable FormElement formElement) {
              sendEvent(EVENT_ON_FORM_UPDATED, getWriteableDataFromFormElement(formElement));
              saveDocument(pdfFragment);
            }
          });

          pdfFragment.addOnAnnotationUpdatedListener(new AnnotationProvider.OnAnnotationUpdatedListener() {
            @Override
            public void onAnnotationCreated(@NonNull Annotation annotation) {
              if (selectedFormElement != null) {
                sendEvent(EVENT_ON_FORM_UPDATED, getWriteableDataFromFormElement(getUpdatedFormElement(pdfFragment, selectedFormElement.getName())));
                saveDocument(pdfFragment);
              }
            }

            @Override
            public void onAnnotationUpdated(@NonNull Annotation annotation) {
              if (selectedFormElement != null) {
                sendEvent(EVENT_ON_FORM_UPDATED, getWriteableDataFromFormElement(getUpdatedFormElement(pdfFragment, selectedFormElement.getName())));
                saveDocument(pdfFragment);
              }
            }

            @Override
            public void onAnnotationRemoved(@NonNull Annotation annotation) {
              if (selectedFormElement != null) {
                sendEvent(EVENT_ON_FORM_UPDATED, getWriteableDataFromFormElement(getUpdatedFormElement(pdfFragment, selectedFormElement.getName())));
                saveDocument(pdfFragment);
                saveDocument(pdfFragment);
              }
            }

            @Override
            public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {

            }
          });

          pdfFragment.addOnFormElementClickedListener(item -> {
            FormField field = item.getFormField();
            int pageIndex = pdfFragment.getPageIndex();
            int pageNumberFromAnnotation = getPageNumberFromAnnotation(field);

            // Moves only when the clicked field is on a page other than the current one. A field
            // missing from annotationFields maps to page 0.
            if (pageIndex != pageNumberFromAnnotation) {
              scrollPage(pdfView, field.getFormElement().getAnnotation().getBoundingBox(), pageNumberFromAnnotation);
            }

            // Date fields are recognised by name alone. Either the alternate name contains "Date"
            // or the element name contains "DATE_WIDGET". The element is then cast to
            // TextFormElement when a date is picked, so such fields must be text fields.
            if (field.getAlternateFieldName().contains("Date") || item.getName().contains("DATE_WIDGET")) {

              Calendar cal = Calendar.getInstance();
              int year = cal.get(Calendar.YEAR);
              // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects. The
              // callback's month1 is zero-based in the same way, so calendar.set can take it
              // directly.
              int month = cal.get(Calendar.MONTH);
              int day = cal.get(Calendar.DAY_OF_MONTH);

              DatePickerDialog datePicker = new DatePickerDialog(reactApplicationContext.getCurrentActivity(), (datePicker1, year1, month1, day1) -> {
                TextFormElement textFormElement = (TextFormElement) item;
                String dateFormat = getDateFormat(item);

                Calendar calendar = Calendar.getInstance();
                // Only the date is set. The time of day stays at the current time, which does not
                // affect date-only patterns.
                calendar.set(year1, month1, day1);

                DateFormat sdf = new SimpleDateFormat(dateFormat);

                textFormElement.setText(sdf.format(calendar.getTime()));
              }, year, month, day);

              datePicker.show();

              // Returning true consumes the click, so the built-in text editor does not open and
              // selectedFormElement is not updated for date fields.
              return true;
            }

            // Remembered so that later annotation callbacks can report this field's state. It is
            // never cleared here, so later annotation changes report the last field that was
            // clicked.
            selectedFormElement = item;

            // Returning false lets the library continue with its default handling of the click,
            // such as opening the editor.
            return false;
          });
        }
      });
  }

  private String getDateFormat(FormElement item) {
    Map<AnnotationTriggerEvent, Action> additionalActions = item.getAnnotation().getAdditionalActions();
    // A null or empty additional-actions map falls through to the default pattern.
    if (additionalActions != null && additionalActions.size() != 0) {
      Action action = additionalActions.get(AnnotationTriggerEvent.FIELD_FORMAT);

      if (action instanceof JavaScriptAction) {
        String script = ((JavaScriptAction) action).getScript();
        if (script.contains("AFDate_FormatEx")) {
          // Turns an Acrobat-style format script into a SimpleDateFormat pattern. For example,
          // AFDate_FormatEx("mm/dd/yyyy"); loses its call text, parentheses, semicolon and quotes
          // to give mm/dd/yyyy, and then each m becomes M, giving MM/dd/yyyy. The last step matters
          // because in SimpleDateFormat m means minutes and M means month.
          return script.replace("AFDate_FormatEx(", "").replace(")", "").replace(";", "").replaceAll("\"", "").replace("m", "M");
        }
      }
    }

    // Used when the widget has no FIELD_FORMAT JavaScript action or its script is not an
    // AFDate_FormatEx call.
    return "yyyy/MM/dd";
  }

  /**
   * Saving failures are only logged, and the event for the change has already been sent by then.
   */
  private void saveDocument(PdfFragment pdfFragment) {
    try {
      pdfFragment.getDocument().saveIfModified();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private FormElement getUpdatedFormElement(PdfFragment pdfFragment, String fieldName) {
    if (pdfFragment == null)
      return null;

    PdfDocument document = pdfFragment.getDocument();
    if (document.getFormProvider() == null)
      return null;

    List<FormField> formFields = document.getFormProvider().getFormFields();

    for (FormField item : formFields) {
      if (item.getName().equals(fieldName)) {
        return item.getFormElement();
      }
    }

    return null;
  }

  @ReactProp(name = "menuItemGrouping")
  public void setMenuItemGrouping(PdfView pdfView, ReadableArray menuItemGrouping) {
    pdfView.setMenuItemGroupingRule(new ReactGroupingRule(pdfView.getContext(), menuItemGrouping));
  }

  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    return PdfView.createDefaultEventRegistrationMap();
  }

  @Override
  public void receiveCommand(@NonNull PdfView pdfView, String commandType, @Nullable ReadableArray args) {
    // The base handling runs first. Only "scrollToTheField" is handled here, and other commands
    // are ignored.
    super.receiveCommand(pdfView, commandType, args);
    switch (commandType) {
      case "scrollToTheField":
        scrollToTheField(pdfView);
        break;
    }
  }

  private void checkRequiredFields(PdfView pdfView, PdfDocument document) {
    List<FormField> formFields = document.getFormProvider().getFormFields();
    Gson gson = new Gson();
    HashMap<String, Object> data = new HashMap<>();
    WritableArray writableArray = new WritableNativeArray();
    WritableMap writableMap;

    try {
      for (FormField item : formFields) {

        // Only required fields are reported. With none, the event still carries an empty array.
        if (!item.isRequired())
          continue;

        PdfFormField field = new PdfFormField(item.getType(), item.getName(), item.isRequired());
        JSONObject json = new JSONObject(gson.toJson(field));

        writableMap = convertJsonToMap(json);
        writableArray.pushMap(writableMap);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    data.put("FormFields", writableArray);
    // pageCount lets the JS side relate the page index in onStateChanged to the last page.
    data.put("pageCount", document.getPageCount());

    writableMap = Arguments.makeNativeMap(data);
    sendEvent(EVENT_ON_DOCUMENT_LOADED, writableMap);
  }

  @Override
  public void onDropViewInstance(@NonNull PdfView pdfView) {
    super.onDropViewInstance(pdfView);
    // Removes the hosted fragment when React drops the view, so it does not stay attached to the
    // activity.
    pdfView.removeFragment(true);
  }

  public void structureFields(PdfView pdfView, PdfDocument document) {

    final AnnotationProvider annotationProvider = document.getAnnotationProvider();

    annotationFields = new HashMap<>();

    for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
      final List<Annotation> annotations = annotationProvider.getAnnotations(pageIndex);

      for (int i = 0; i < annotations.size(); i++) {
        final Annotation item = annotations.get(i);

        if (item.getType() == AnnotationType.WIDGET) {
          WidgetAnnotation widget = (WidgetAnnotation) item;
          String name = widget.getFormElement().getName();

          // Disable Date Field from editing.
          if (widget.getFormElement().getFormField().getAlternateFieldName().contains("Date")) {
            // LOCKEDCONTENTS is added to the widget's existing flags. This stops direct typing, so
            // date values come only from the picker.
            EnumSet<AnnotationFlags> flags = widget.getFlags();
            flags.add(AnnotationFlags.LOCKEDCONTENTS);
            widget.setFlags(flags);
          }

          // Keyed by element name, so a field with several widgets keeps only the last widget
          // visited. That is the one on the highest page index.
          annotationFields.put(name, new AnnotationField(item.getUuid(), pageIndex, name, widget.getBoundingBox()));
        }
      }
    }
  }

  @ReactMethod
  public void scrollToTheField(PdfView pdfView) {
    pdfView.getActivePdfFragment().observeOn(AndroidSchedulers.mainThread())
      .subscribe(pdfFragment -> scrollToTheField(pdfView, pdfFragment.getDocument()));
  }

  private int getPageNumberFromAnnotation(FormField item) {
    // A name that is unknown, or that was looked up before structureFields ran, gives page 0.
    AnnotationField annotationField = annotationFields == null ? null : annotationFields.get(item.getName());
    if (annotationField != null)
      return annotationField.pageIndex;
    else
      return 0;
  }

  private void scrollToTheField(PdfView pdfView, PdfDocument document) {
    List<FormField> formFields = document.getFormProvider().getFormFields();

    // Walks the fields in form-provider order and scrolls to the first required field that is
    // still unfilled, then stops. If every required field is filled, nothing scrolls.
    for (FormField item : formFields) {
      if (!item.isRequired())
        continue;

      boolean gotoNext = true;

      if (item.getType() == FormType.TEXT) {
        TextFormElement textElement = (TextFormElement) item.getFormElement();
        // Text containing only whitespace counts as empty.
        if (textElement.getText() == null || textElement.getText().trim().equals(""))
          gotoNext = false;
      } else if (item.getType() == FormType.CHECKBOX) {
        CheckBoxFormElement checkBox = (CheckBoxFormElement) item.getFormElement();
        if (!checkBox.isSelected())
          gotoNext = false;
      } else if (item.getType() == FormType.SIGNATURE) {
        SignatureFormElement signatureElement = (SignatureFormElement) item.getFormElement();
        if (signatureElement.getOverlappingSignature() == null)
          gotoNext = false;
      } else if (item.getType() == FormType.RADIOBUTTON) {
        RadioButtonFormElement radioButton = (RadioButtonFormElement) item.getFormElement();
        if (!radioButton.isSelected())
          gotoNext = false;
      } else {
        // Any required type not listed here, such as a combo box, is always treated as unfilled,
        // so it becomes a scroll target.
        gotoNext = false;
      }

      if (gotoNext) {
        continue;
      }

      scrollPage(pdfView, item.getFormElement().getAnnotation().getBoundingBox(), getPageNumberFromAnnotation(item));

      break;
    }
  }

  /**
   * The bounding box is accepted but only the page index is applied. The view lands on the page,
   * not on the field's position within it.
   */
  private void scrollPage(PdfView pdfView, RectF boundingBox, int pageIndex) {
    pdfView.getPdfFragment()
      .take(1)
      .firstOrError()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe((pdfFragment, throwable) -> {
        if (pdfFragment != null) {
          pdfFragment.setPageIndex(pageIndex);
        }
      });
  }

  private void sendEvent(String eventName, WritableMap params) {
    reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  private WritableMap getWriteableDataFromFormElement(FormElement formElement) {
    // A null element makes the callers emit the event with a null payload.
    if (formElement == null)
      return null;

    Gson gson = new Gson();
    HashMap<String, Object> data = new HashMap<>();
    WritableArray writableArray = new WritableNativeArray();
    WritableMap writableMap;

    try {
      PdfFormField field = new PdfFormField(formElement.getType(), formElement.getName(), formElement.isRequired());

      if (formElement.getType() == FormType.TEXT) {
        TextFormElement textFormElement = (TextFormElement) formElement;
        // The filled state is set only for text, checkbox and signature fields. Radio buttons keep
        // whatever default PdfFormField has, unlike scrollToTheField, which checks their
        // selection.
        field.isFilled = !(textFormElement.getText() == null || textFormElement.getText().trim().equals(""));
      } else if (formElement.getType() == FormType.CHECKBOX) {
        CheckBoxFormElement checkBoxFormElement = (CheckBoxFormElement) formElement;
        field.isFilled = checkBoxFormElement.isSelected();
      } else if (formElement.getType() == FormType.SIGNATURE) {
        SignatureFormElement signatureFormElement = (SignatureFormElement) formElement;
        field.isFilled = signatureFormElement.getOverlappingSignature() != null;
      }

      JSONObject json = new JSONObject(gson.toJson(field));

      writableMap = convertJsonToMap(json);
      writableArray.pushMap(writableMap);

      // The single field is wrapped in a one-element array under "FormField".
      data.put("FormField", writableArray);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // If serialisation fails, an empty map is returned without the FormField key.
    return Arguments.makeNativeMap(data);
  }

  private static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
    WritableMap map = new WritableNativeMap();

    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      Object value = jsonObject.get(key);
      if (value instanceof JSONObject) {
        map.putMap(key, convertJsonToMap((JSONObject) value));
      } else if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
        // Whole numbers that JSONObject parses as Integer stay ints on the JS side. A value parsed
        // as Long reaches the fallback branch and becomes a string.
        map.putInt(key, (Integer) value);
      } else if (value instanceof Double) {
        map.putDouble(key, (Double) value);
      } else if (value instanceof String) {
        map.putString(key, (String) value);
      } else {
        // The fallback also covers JSONArray and JSONObject.NULL, which are sent as their string
        // forms rather than as arrays or nulls.
        map.putString(key, value.toString());
      }
    }
    return map;
  }
}
